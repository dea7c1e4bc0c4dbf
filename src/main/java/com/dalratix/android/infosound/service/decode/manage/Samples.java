/*
 * Holds one queued chunk for DecodeManager. Each constructor sets just one of the four array
 * fields to its argument and leaves the others null, and DecodeTask tests them in turn to choose
 * the matching decode call. The arrays are kept by reference, so a caller that changes an array
 * after queueing it changes what the worker decodes.
 */
package com.dalratix.android.infosound.service.decode.manage;

final class Samples
{
    final DecodeManager owner;
    public byte[] bytes;
    public short[] shorts;
    public int[] ints;
    public float[] floats;
    
    public Samples(DecodeManager owner, byte[] bytes)
    {
        this.bytes = null;
        this.shorts = null;
        this.ints = null;
        this.floats = null;
        this.owner = owner;
        this.bytes = bytes;
    }
    
    public Samples(DecodeManager owner, int[] ints)
    {
        this.bytes = null;
        this.shorts = null;
        this.ints = null;
        this.floats = null;
        this.owner = owner;
        this.ints = ints;
    }
    
    public Samples(DecodeManager owner, float[] floats)
    {
        this.bytes = null;
        this.shorts = null;
        this.ints = null;
        this.floats = null;
        this.owner = owner;
        this.floats = floats;
    }
    
    public Samples(DecodeManager owner, short[] shorts)
    {
        this.bytes = null;
        this.shorts = null;
        this.ints = null;
        this.floats = null;
        this.owner = owner;
        this.shorts = shorts;
    }
}
