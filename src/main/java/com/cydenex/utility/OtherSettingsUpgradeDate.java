/*
 * Decodes a device reply reporting firmware-upgrade progress: response code, failure reason,
 * status and percentage, each a four-byte big-endian value. Parse checks only the minimum length
 * and the message type at byte 5, not the magic pair or version, before walking type-length-value
 * entries. Entries absent from the reply leave their field unchanged.
 */
package com.cydenex.utility;

import android.util.Log;

import java.io.Serializable;

import com.valdavex.mPluxView.Enumerations;

public class OtherSettingsUpgradeDate implements Serializable{

	private static final long serialVersionUID = 1L;

	static final String _TAG = "mCamView-OtherSettingsUpgrade";
	

    public int responscode;
	public int failedReason;
	public int status;
	public int percentage;
    
    public int GetInt(byte[] pkt,int offset)
    {
        return (pkt[offset]<<24)|((pkt[offset+1]&0xFF)<<16)|((pkt[offset+2]&0xFF)<<8)|(pkt[offset+3]&0xFF);
    }
    
    public int Get6Int(byte[] pkt,int offset)
    {
        return (pkt[offset]<<40)|(pkt[offset+1]<<32)|(pkt[offset+2]<<24)|(pkt[offset+3]<<16)|(pkt[offset+4]<<8)|(pkt[offset+5]);
    }
    
    /**
     * Returns -3 both for a buffer under six bytes and for a wrong message type, and 0 otherwise,
     * so the two failures share one code.
     */
    public int Parse(byte[] pktbuf)
    {
         if( pktbuf.length < 6 )
         {
             Log.e(_TAG,String.format("message length %d too short", pktbuf.length));
             return -3;
         }
         if( Enumerations.GSS_MSG_UPGRADE_IPCAM_REP != pktbuf[5] )
         {
             Log.e(_TAG,String.format("message type %d isn't GSS_MSG_UPGRADE_IPCAM_REP(%d)",
                     pktbuf[5],Enumerations.GSS_MSG_UPGRADE_IPCAM_REP));
             return -3;
         }

         int msglen = (((pktbuf[2]&0xFF)<<8) + (pktbuf[3]&0xFF));
         
         // TLV entries start right after the 6-byte header
         int offset = 6;
         while( offset<msglen && offset+1<pktbuf.length )
         {
        	 Log.d(_TAG, String.format("Type = 0x%x, Len = %d", pktbuf[offset], pktbuf[offset + 1]));
        	 // Bytes after this entry's type and length; every case here needs four.
        	 int avail = pktbuf.length - offset - 2;

             switch( pktbuf[offset] )
             {
             case Enumerations.GSS_VAR_RESPONSE_CODE:
            	 // In this reply the response code is a four-byte value, whereas the alarm replies
            	 // read it as one byte.
            	 if( avail >= 4 )
            		 this.responscode = GetInt(pktbuf, offset + 2);
            	 break;
             case Enumerations.GSS_VAR_FAILED_REASON:
            	 if( avail >= 4 )
            		 this.failedReason = GetInt(pktbuf, offset + 2);
            	 break;
             case Enumerations.GSS_VAR_UPGRADE_STATUS:
            	 if( avail >= 4 )
            		 this.status = GetInt(pktbuf, offset + 2);
            	 break;
             case Enumerations.GSS_VAR_UPGRADE_PERCENT:
            	 if( avail >= 4 )
            		 this.percentage = GetInt(pktbuf, offset + 2);
            	 break;
             default:
                 break;
             }
             // The unsigned declared length plus two moves to the next entry, so unknown types are
             // skipped whole.
             offset += (pktbuf[offset+1] & 0xFF)+2;
         }
         Log.d(_TAG,"Parse done!");
         return 0;
    }
    
    /**
     * Maps a signed byte to 0..255; for example, 0x7F gives 0 + 127 = 127.
     */
    int toUnsigned(byte num)
	{
		return (num & 0x80) + (num & 0x7F);
	}
}
