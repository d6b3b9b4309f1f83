/*
 * Three states, granted, denied and not found, for a runtime permission.
 */
package com.valbetec.wyfly.runtimepermissions;

enum Permissions {
	GRANTED,
	DENIED,
	NOT_FOUND;
}
