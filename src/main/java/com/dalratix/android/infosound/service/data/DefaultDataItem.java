/*
 * Final DataItem subtype with no members of its own, so it keeps every inherited default.
 */
package com.dalratix.android.infosound.service.data;

public final class DefaultDataItem extends DataItem
{
}
