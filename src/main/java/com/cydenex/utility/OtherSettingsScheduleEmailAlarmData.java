/*
 * Decodes a device reply carrying email-alarm and SMTP settings from a byte packet into public
 * fields. Parse validates a six-byte header (magic pair, big-endian length, version, message type)
 * and then walks type-length-value entries. It reads four-byte numbers as big-endian through
 * GetInt and copies zero-terminated strings byte by byte. Fields absent from a reply keep whatever
 * value they held before, so a reused instance can carry values from an earlier reply.
 */
package com.cydenex.utility;

import android.util.Log;

import java.io.Serializable;

import com.valdavex.mPluxView.Enumerations;

public class OtherSettingsScheduleEmailAlarmData implements Serializable{
	
	private static final long serialVersionUID = 1L;

	static final String _TAG = "mCamView-OtherSettingsScheduleEmailAlarmData";
	
	public int motionTriggerType = 0;
	/**
	 * Starts at 1 and changes only when a reply carries a response-code entry with at least one
	 * value byte; failedReason behaves the same way.
	 */
	public byte responseCode = 1;
	public byte failedReason = 1;
	public byte modelID = 0;
	public int emailAlarm = 0;
	public int motionSensitivyit = 0;
	
	public String email1;
	public String email2;
	public String email3;
    public String smtpServer;
    public int smtpPort;
    public String smtpUser;
    public String smtpPw;
    
    /**
     * Reads four bytes at offset as a big-endian signed int. The first byte needs no mask because
     * shifting it left by 24 pushes its sign-extension bits out. For example, 00 00 01 F4 gives
     * 500 and FF FF FF FF gives -1. The caller must make sure offset+3 lies inside pkt.
     */
    public int GetInt(byte[] pkt,int offset)
    {
        return (pkt[offset]<<24)|((pkt[offset+1]&0xFF)<<16)|((pkt[offset+2]&0xFF)<<8)|(pkt[offset+3]&0xFF);
    }
    
    public int Get6Int(byte[] pkt,int offset)
    {
        return (pkt[offset]<<40)|(pkt[offset+1]<<32)|(pkt[offset+2]<<24)|(pkt[offset+3]<<16)|(pkt[offset+4]<<8)|(pkt[offset+5]);
    }
    
    /**
     * Returns 0 after decoding. It returns -1 for a buffer under six bytes or a wrong magic pair,
     * -2 for a version other than 1, and -3 for a different message type. All checks run before
     * the loop, so no field changes on a negative result.
     */
    public int Parse(byte[] pktbuf)
    {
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

         if( Enumerations.GSS_MSG_GET_EMAIL_ALARM_INFO_REP != pktbuf[5] )
         {
             Log.e(_TAG,String.format("message type %d isn't GSS_MSG_GET_EMAIL_ALARM_INFO_REP(%d)",
                     pktbuf[5],Enumerations.GSS_MSG_GET_EMAIL_ALARM_INFO_REP));
             return -3;
         }

         // Bytes 2 and 3 are masked to 0..255 and combined big-endian; for example, 0x01 0x2C
         // gives 300.
         int msglen = (((pktbuf[2]&0xFF)<<8) + (pktbuf[3]&0xFF));
         
         // TLV entries start right after the 6-byte header
         int offset = 6;
         // The length is compared with the absolute offset, so it acts as the end position in the
         // buffer. The second test keeps both the type byte and the length byte readable.
         while( offset<msglen && offset+1<pktbuf.length )
         {
        	 Log.d(_TAG, String.format("Type = 0x%x, Len = %d", pktbuf[offset], pktbuf[offset + 1]));
        	 int i;
        	 // Counts the bytes after this entry's type and length bytes. Each fixed-size case
        	 // checks it, so a truncated entry is skipped instead of being read past the buffer
        	 // end, and the field keeps its old value.
        	 int avail = pktbuf.length - offset - 2;
             switch( pktbuf[offset] )
             {
             case Enumerations.GSS_VAR_RESPONSE_CODE:
            	 if( avail >= 1 )
            		 this.responseCode = pktbuf[offset + 2];
            	 break;
             case Enumerations.GSS_VAR_FAILED_REASON:
            	 if( avail >= 1 )
            		 this.failedReason = pktbuf[offset + 2];
            	 break;
             case Enumerations.GSS_VAR_IPCAM_MODEL_ID:
            	 if( avail >= 1 )
            		 this.modelID = pktbuf[offset + 2];
            	 break;
             case (byte) Enumerations.GSS_VAR_MOTION_SENSITIVITY:
            	 if( avail >= 4 )
            		 this.motionSensitivyit = GetInt(pktbuf, offset + 2);
            	 break;
             case (byte) Enumerations.GSS_VAR_EMAIL_ALARM:
            	 if( avail >= 4 )
            		 this.emailAlarm = GetInt(pktbuf, offset + 2);
            	 Log.d(_TAG, "emailAlarm = " + this.emailAlarm);
                 break;
             case Enumerations.GSS_VAR_MOTION_TRIGGER_TYPE:
            	 if( avail >= 4 )
            		 this.motionTriggerType = GetInt(pktbuf, offset + 2);
                 Log.d(_TAG, "motionTriggerType = " + this.motionTriggerType);
                 break;
             // string entries are zero-terminated; the offset skips past the terminator
             case (byte) Enumerations.GSS_VAR_EMAIL_RECIPIENT1:
            	 // Stops at a zero byte or when the buffer runs out. If the first value byte is
            	 // already zero, email1 is left untouched rather than cleared; the other string
            	 // cases below behave the same.
            	 for(i = 0; i < avail && pktbuf[offset + 2 + i] != 0; i++)
            	 {
            		 if(i == 0)
            		 {
            			 // Each byte is masked to 0..255 and becomes one char, so bytes map
            			 // one-to-one to characters instead of being decoded as a multi-byte text
            			 // encoding.
            			 email1 = String.format("%c", pktbuf[offset + 2 + i] & 0xFF);
            		 }
            		 else
            		 {
            			 email1 += (char)(pktbuf[offset + 2 + i] & 0xFF);
            		 }
            	 }
            	 // Moves past the type byte, the length byte, i characters and the terminator,
            	 // ignoring the declared length. For example, "a@b" gives i = 3 and offset grows
            	 // by 6. The continue skips the generic advance at the end of the loop.
            	 offset += i + 2 + 1;
                 continue;
             case (byte) Enumerations.GSS_VAR_EMAIL_RECIPIENT2:
            	 for(i = 0; i < avail && pktbuf[offset + 2 + i] != 0; i++)
            	 {
            		 if(i == 0)
            		 {
            			 email2 = String.format("%c", pktbuf[offset + 2 + i] & 0xFF);
            		 }
            		 else
            		 {
            			 email2 += (char)(pktbuf[offset + 2 + i] & 0xFF);
            		 }
            	 }
            	 offset += i + 2 + 1;
                 continue;
             case (byte) Enumerations.GSS_VAR_EMAIL_RECIPIENT3:
            	 for(i = 0; i < avail && pktbuf[offset + 2 + i] != 0; i++)
            	 {
            		 if(i == 0)
            		 {
            			 email3 = String.format("%c", pktbuf[offset + 2 + i] & 0xFF);
            		 }
            		 else
            		 {
            			 email3 += (char)(pktbuf[offset + 2 + i] & 0xFF);
            		 }
            	 }
            	 offset += i + 2 + 1;
                 continue;
             case (byte) Enumerations.GSS_VAR_SMTP_SERVER:
            	 for(i = 0; i < avail && pktbuf[offset + 2 + i] != 0; i++)
            	 {
            		 if(i == 0)
            		 {
            			 smtpServer = String.format("%c", pktbuf[offset + 2 + i] & 0xFF);
            		 }
            		 else
            		 {
            			 smtpServer += (char)(pktbuf[offset + 2 + i] & 0xFF);
            		 }
            	 }
            	 offset += i + 2 + 1;
                 continue;
             case (byte) Enumerations.GSS_VAR_SMTP_PORT:
            	 if( avail >= 4 )
            		 this.smtpPort = GetInt(pktbuf, offset + 2);
            	 break;
             case (byte) Enumerations.GSS_VAR_SMTP_USERNAME:
            	 for(i = 0; i < avail && pktbuf[offset + 2 + i] != 0; i++)
            	 {
            		 if(i == 0)
            		 {
            			 smtpUser = String.format("%c", pktbuf[offset + 2 + i] & 0xFF);
            		 }
            		 else
            		 {
            			 smtpUser += (char)(pktbuf[offset + 2 + i] & 0xFF);
            		 }
            	 }
            	 offset += i + 2 + 1;
                 continue;
             case (byte) Enumerations.GSS_VAR_SMTP_PASSWORD:
            	 for(i = 0; i < avail && pktbuf[offset + 2 + i] != 0; i++)
            	 {
            		 if(i == 0)
            		 {
            			 smtpPw = String.format("%c", pktbuf[offset + 2 + i] & 0xFF);
            		 }
            		 else
            		 {
            			 smtpPw += (char)(pktbuf[offset + 2 + i] & 0xFF);
            		 }
            	 }
            	 offset += i + 2 + 1;
            	 continue;
             default:
                 break;
             }
             // For fixed-size and unknown types, the declared length, read unsigned, sets the
             // step. Entries with unknown types are therefore passed over whole; a length of 4
             // moves offset by 6.
             offset += (pktbuf[offset+1] & 0xFF)+2;
         }
         Log.d(_TAG,"Parse done!");
         return 0;
    }
    
    /**
     * Converts a signed byte into 0..255: bit 7 contributes 0x80 and the low seven bits add the
     * rest. For example, byte 0xF0 (-16) gives 0x80 + 0x70 = 240.
     */
    int toUnsigned(byte num)
	{
		return (num & 0x80) + (num & 0x7F);
	}
}
