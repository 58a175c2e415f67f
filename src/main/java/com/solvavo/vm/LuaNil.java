/*
 * Singleton for Lua nil: it counts as false, prints as empty text and equals only the shared
 * instance.
 */
package com.solvavo.vm;

import com.kony.log.adapter.LogFactory;
import com.kony.log.adapter.Logger;
import com.solvavo.log.KonyLogger;

import java.io.ObjectStreamException;
import java.io.Serializable;

public class LuaNil implements Serializable{

	public static LuaNil nil = new LuaNil();

	static Logger logger = LogFactory.getLogger(LuaNil.class);

	public String toString(){
		return "";
	}

	public boolean booleanEquivalentOf(){
		return false;
	}

	public int hashCode() {
		return "".hashCode();
	}


	public boolean equals(final Object o) {
		return o == nil;
	}
	/**
	 * Replaces each deserialized copy with the static instance, so equals, which compares identity
	 * with nil, still holds after serialization.
	 */
	public Object readResolve() throws ObjectStreamException
    {
		if( KonyLogger.debug){
			logger.debug("Deserializing the static nil instance");
		}
        return nil;
    }

}
