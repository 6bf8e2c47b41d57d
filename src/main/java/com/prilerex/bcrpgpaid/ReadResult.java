/*
 * Result of one ApkReader byte read: loaded tells whether value holds a byte actually read from
 * the file, and the one-argument constructor starts unloaded with value 0.
 */
package com.prilerex.bcrpgpaid;

public class ReadResult {
	public ReadResult(ApkReader master) {
		owner = master;
		loaded = false;
		value = 0;
	}

	public ReadResult(ApkReader master, boolean isLoad, byte val) {
		owner = master;
		loaded = isLoad;
		value = val;		
	}
	
	final ApkReader owner;
	public boolean loaded;
	public byte value;
	
	public void setValue(byte val) {
		value = val;
	}
	
	public boolean isLoaded() {
		return loaded;
	}
	
	public byte getValue() {
		return value;
	}
	
	public void markLoaded() {
		loaded = true;
	}
	
	public void markUnloaded() {
		loaded = false;
	}	
}
