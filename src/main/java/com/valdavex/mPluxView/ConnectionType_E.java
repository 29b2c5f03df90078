/*
 * Two connection kinds, mobile and normal, with ordinals 0 and 1.
 */
package com.valdavex.mPluxView;

public enum ConnectionType_E {
	MOBILE,			// 0
	NORMAL
}
