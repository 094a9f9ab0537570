/*
 * Maps objects to numeric handles so they can be passed around as longs and taken back later.
 * Handles count up from 1, and 0 means a null object was refused. release removes the mapping and
 * returns the object, or null for an unknown or already released handle.
 */
package com.abc.sdk.common.util;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicLong;

/*handle注册/取出管理*/
public class HandleRegistry {
	private static AtomicLong idCounter = new AtomicLong(0);
	private static Map<Long, Object> objectMap = Collections.synchronizedMap(new HashMap<Long, Object>());//并发集合
	public synchronized static long register(Object obj){
		if(obj == null){
			return 0;
		}else{
			long handle = idCounter.incrementAndGet();
			objectMap.put(handle, obj);
			return handle;
		}
	}
	
	public synchronized static Object release(long handle){
		return objectMap.remove(handle);
	}
}
