/*
 * Keeps one LocalStorage for one game and user pair at a time and forwards item operations to it.
 * getInstance reuses that storage while the ids match. A different pair destroys the old storage
 * and creates and initialises a new one. Each call also refreshes the context held by the helper
 * and by the storage.
 */
package com.example.littleGame.utils;

import android.content.Context;

import java.lang.ref.WeakReference;
import java.util.Objects;

public class LocalStorageHelp {
	private WeakReference<Context> mContextReference;
	private String gameId;
	private String userId;
	private LocalStorage mLocalStorage;

	/**
	 * The storage is created and initialised here, so the helper is ready to use once constructed.
	 */
	private LocalStorageHelp(Context context, String gameId, String userId) {
		this.mContextReference = new WeakReference<>(context);
		this.gameId = gameId;
		this.userId = userId;
		mLocalStorage = new LocalStorage(context, gameId, userId);
		mLocalStorage.init();
	}

	private static LocalStorageHelp _instance;
	public synchronized static LocalStorageHelp getInstance(Context context)
	{
		// The global scope uses "100000" for both ids.
		return getInstance(context, "100000", "100000");
	}

	public synchronized static LocalStorageHelp getInstance(Context context, String gameId, String userId)
	{
		if(null == _instance)
		{
			_instance = new LocalStorageHelp(context, gameId, userId);
		}
		else if(!Objects.equals(_instance.gameId, gameId) || !Objects.equals(_instance.userId, userId))
		{
			// Objects.equals treats two null ids as equal. For example, if g1/u1 is held and
			// 100000/100000 is asked for, the g1 storage is destroyed before the new one is built.
			_instance.mLocalStorage.destroy();
			_instance = null;
			_instance = new LocalStorageHelp(context, gameId, userId);
		}
		// Refreshed on every call, reuse included, so the storage always holds the latest caller's
		// context.
		_instance.mContextReference = new WeakReference<Context>(context);
		_instance.mLocalStorage.setContext(context);
		return _instance;
	}

	public void setItem(String key, String value)
	{
		mLocalStorage.setItem(key,value);
	}

	public String getItem(String key)
	{
		return  mLocalStorage.getItem(key);
	}

	public void removeItem(String key)
	{
		mLocalStorage.removeItem(key);
	}

	public void clear()
	{
		mLocalStorage.clear();
	}

	public String getKey(int n)
	{
		return  mLocalStorage.getKey(n);
	}

	public int getLength()
	{
		return mLocalStorage.getLength();
	}
}
