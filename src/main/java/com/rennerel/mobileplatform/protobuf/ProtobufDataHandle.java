/*
 * Lazily creates one shared ProtobufDataHandle on the first Instance() call and returns it after
 * that; storeZhuangbiData returns false for every input.
 */
package com.rennerel.mobileplatform.protobuf;

public class ProtobufDataHandle
{
	ProtobufDataHandle()
    {

    }

	// 未实现，始终返回 false
	public boolean storeZhuangbiData(Object nodeId,Object dataList, int key,int dataPack)
	{
		return new Boolean(false);
	}

	/**
	 * The instance is created on the first call, and every later call returns that same object.
	 */
	public static ProtobufDataHandle Instance()
	{
		if(_instance == null)
			_instance = new ProtobufDataHandle();

		return _instance;
	}

	private static ProtobufDataHandle _instance;
}
