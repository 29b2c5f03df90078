/*
 * Serializable record of one camera's identity, login, saved admin account, feature flags and
 * model data, passed between activities as a Bundle extra under the key "CameraData". Unset fields
 * default to null, 0 or -1.
 */
package com.valdavex.mPluxView;

import java.io.Serializable;

public class CameraData implements Serializable {
    /**
     * A fixed ID keeps already serialized instances readable while the fields stay compatible.
     */
    private static final long serialVersionUID = 1L;
    
    public String name = null;
    public String camId = null;
    public String password = null;
    public String[] admin_account = null;
    public String save_account = null;
    public String save_password = null;
    
    /**
     * IdPasswordSettings writes 1 when the admin account toggle is on and 0 otherwise.
     */
    public int save_admin = 0;
    
    public int push_event = 0;
    public int support_sdCard = -1;
    public int support_speaker = -1;
    public int speaker_volume = -1;
    public int support_night_mode =-1;
    /**
     * 1 turns dynamic icon update on and 0 turns it off.
     */
    public int updateIcon;
    public String path = null;
    public int streamingType = 0;
    
    public String registerId;
    public int model_id = 0;
    public int function_version = 0;
    public int function_usage = 0;
    public byte[] function_bits = null;
    public byte camColor = 0;
}
