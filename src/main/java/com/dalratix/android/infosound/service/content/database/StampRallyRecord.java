/*
 * Holds one row read by StampRallyDatabase.findRecord: its type string and the typed object built
 * from it.
 */
package com.dalratix.android.infosound.service.content.database;

public final class StampRallyRecord
{
  final StampRallyDatabase owner;
  public String type = "";
  public Object data = null;
  
  public StampRallyRecord(StampRallyDatabase paramStampRallyDatabase)
  {
    this.owner = paramStampRallyDatabase;
  }
}
