/*
 * Decodes a device reply describing SD-card recording options, status and sizes into public int
 * fields. Parse checks the six-byte header (magic pair, length, version, message type) and then
 * walks type-length-value entries. Status-type values are read as four-byte big-endian through
 * GetInt, while the two sizes are assembled byte by byte with toUnsigned. Entries absent from the
 * reply leave the matching field unchanged.
 */
package com.cydenex.utility;

import android.util.Log;

import java.io.Serializable;

import com.valdavex.mPluxView.Enumerations;

public class OtherSettingsScheduleSdCardData implements Serializable{

	private static final long serialVersionUID = 1L;

	static final String _TAG = "mCamView-OtherSettingsScheduleSdCardData";
	
	public int sd_recording = 0;
	public int sd_full_option = 0;
	public int sd_status = 0;	
	public int sd_capacity;
	public int sd_size_avaialble = 0;
	public int sd_size_capacity;
    
    public int GetInt(byte[] pkt,int offset)
    {
        // Big-endian four-byte read; for example, 00 00 00 02 gives 2. The caller must keep
        // offset+3 inside pkt.
        return (pkt[offset]<<24)|((pkt[offset+1]&0xFF)<<16)|((pkt[offset+2]&0xFF)<<8)|(pkt[offset+3]&0xFF);
    }
    
    public int Get6Int(byte[] pkt,int offset)
    {
        return (pkt[offset]<<40)|(pkt[offset+1]<<32)|(pkt[offset+2]<<24)|(pkt[offset+3]<<16)|(pkt[offset+4]<<8)|(pkt[offset+5]);
    }
    
	/**
	 * Returns 0 after decoding, -1 for a short buffer or a wrong magic pair, -2 for a version
	 * other than 1, and -3 for another message type.
	 */
	public int Parse(byte[] pktbuf) {
		if( pktbuf.length < 6 )
		{
			Log.e(_TAG,String.format("message length %d too short", pktbuf.length));
			return -1;
		}
		if( pktbuf[0] != (byte)0xAB || pktbuf[1] != (byte)0xCD )
    	{
        	Log.e(_TAG,String.format("magic id incorrect, pkt[0] = 0x%x, pkt[1] = 0x%x", pktbuf[0],pktbuf[1]));
        	return -1;
    	}
    	
    	if( 1 != pktbuf[4] )
    	{
        	Log.e(_TAG,String.format("message format version %d incorrect", pktbuf[4]));
        	return -2;
    	}
    	
    	if( Enumerations.GSS_MSG_GET_SDCARD_ALL_INFO_REP != pktbuf[5] )
    	{
        	Log.e(_TAG,String.format("message type %d isn't GSS_MSG_GET_SDCARD_ALL_INFO_REP(%d)",
                   pktbuf[5],Enumerations.GSS_MSG_GET_SDCARD_ALL_INFO_REP));
        	return -3;
    	}
    	
    	int msglen = (((pktbuf[2]&0xFF)<<8) + (pktbuf[3]&0xFF));
    	// TLV entries start right after the 6-byte header
    	int offset = 6;
    	while( offset<msglen && offset+1<pktbuf.length )
    	{
    		Log.d(_TAG, String.format("Type = 0x%x, Len = %d", pktbuf[offset], pktbuf[offset + 1]));
    		// Bytes left after this entry's type and length; each case needs four before it reads.
    		int avail = pktbuf.length - offset - 2;
        	switch( pktbuf[offset] )
        	{
            	case (byte) Enumerations.GSS_VAR_SD_RECORDING:
            		if( avail >= 4 )
            			this.sd_recording = GetInt(pktbuf, offset + 2);
            		break;
            	case (byte) Enumerations.GSS_VAR_SD_FULL_OPTION:
            		if( avail >= 4 )
            			this.sd_full_option = GetInt(pktbuf, offset + 2);
            		break;
            	case (byte) Enumerations.GSS_VAR_SD_STATUS:
            		if( avail >= 4 )
            			this.sd_status = GetInt(pktbuf, offset + 2);
            		break;
            	case (byte) Enumerations.GSS_VAR_SD_SIZE_CAPACITY:
            		// An entry whose value would run past the buffer end is skipped here, and
            		// sd_capacity keeps its previous value.
            		if( avail < 4 )
            			break;
            		// Each byte is widened to 0..255 before shifting, so the result equals GetInt
            		// on the same bytes. For example, 00 00 10 00 gives 4096. A top byte of 0x80
            		// or more yields a negative int.
            		this.sd_capacity = toUnsigned(pktbuf[offset + 2]) << 24 | 
            				toUnsigned(pktbuf[offset + 3]) << 16 | toUnsigned(pktbuf[offset + 4]) << 8 | 
            				toUnsigned(pktbuf[offset + 5]) ; 
            		break;
            	case (byte) Enumerations.GSS_VAR_SD_SIZE_AVAIALBLE:
            		if( avail < 4 )
            			break;
            		this.sd_size_avaialble = toUnsigned(pktbuf[offset + 2]) << 24 | 
		    				toUnsigned(pktbuf[offset + 3]) << 16 | toUnsigned(pktbuf[offset + 4]) << 8 | 
		    				toUnsigned(pktbuf[offset + 5]) ; 
            		break;
            	default:
            		break;
        	}
        	// The declared length, read unsigned, plus two moves to the next entry, so unknown
        	// types are skipped whole.
        	offset += (pktbuf[offset+1] & 0xFF)+2;
    	}
    	Log.d(_TAG,"Parse done!");
    	return 0;
	}
	
	/**
	 * Maps a signed byte to 0..255; for example, -1 (0xFF) gives 0x80 + 0x7F = 255.
	 */
	int toUnsigned(byte num)
	{
		return (num & 0x80) + (num & 0x7F);
	}
}
