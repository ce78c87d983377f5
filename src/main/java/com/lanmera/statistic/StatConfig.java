/*
 * Holds the settings that steer event upload: allowed networks, batch size, uploader and watch-dog
 * callbacks, and cache limits. Values are set on ConfigBuilder, then build copies them into a new
 * StatConfig, whose constructor checks the two limits together.
 */
package com.lanmera.statistic;

public class StatConfig {

	public class NetworkType {

		/**
		 * only allow wifi
		 */
		public static final int WIFI_ONLY = 0;

		/**
		 * allow any cellular network
		 */
		public static final int MOBILE_ONLY = 1;

		/**
		 * allow any network
		 */
		public static final int ALWAYS = 2;
	}

	/**
	 * Fallback pair used when the builder's limits fail the constructor's check; 500 fits within
	 * 1000, so the pair itself passes that check.
	 */
	private static final int DEFAULT_MAX_CACHE_SIZE = 1000;

	private static final int DEFAULT_MAX_BATCH_SIZE = 500;

	public boolean backupEvents;

	/**
	 * 发送event的网络类型
	 */
	public int networkType;

	/**
	 * 发送包时打包发送，指定发送的包的数量,该数值的大小影响批量发送
	 */
	public int batchSize;

	/**
	 * 实现上传接口
	 */
	public StatUploader uploader;

	public int maxCacheSize;

	public int maxBatchSize;

	/**
	 * 是否记录发送返回的结果
	 */
	public boolean recordResult;

	/**
	 * 发送状态保存的统计接口
	 */
	public StatUploader watchDog;

	public static class ConfigBuilder {

		public int networkType = NetworkType.ALWAYS;
		/**
		 * 默认不记录发送
		 */
		public boolean recordResult = false;

		/**
		 * 默认不备份event
		 */
		public boolean backupEvents = false;

		/**
		 * The default of 1 leaves batching off, since isBatchEnabled needs a value above 1.
		 */
		public int batchSize = 1;

		public StatUploader uploader = null;

		public StatUploader watchDog = null;

		private int maxCacheSize = DEFAULT_MAX_CACHE_SIZE;

		private int maxBatchSize = DEFAULT_MAX_BATCH_SIZE;

		public StatConfig build(){
			return new StatConfig(this);
		}

		public ConfigBuilder setBackupEvents(boolean backupEvents) {
			this.backupEvents = backupEvents;
			return this;
		}

		public ConfigBuilder setMaxCacheSize(int maxCacheSize) {
			this.maxCacheSize = maxCacheSize;
			return this;
		}

		public ConfigBuilder setBatchSize(int batchSize) {
			this.batchSize = batchSize;
			return this;
		}

		public ConfigBuilder setNetworkType(int networkType) {
			this.networkType = networkType;
			return this;
		}

		public ConfigBuilder setRecordResult(boolean recordResult) {
			this.recordResult = recordResult;
			return this;
		}

		public ConfigBuilder setMaxBatchSize(int maxBatchSize) {
			this.maxBatchSize = maxBatchSize;
			return this;
		}

		public ConfigBuilder setUploader(StatUploader uploader){
			this.uploader = uploader;
			return this;
		}

		public ConfigBuilder setWatchDog(StatUploader watchDog){
			this.watchDog = watchDog;
			return this;
		}
	}

	protected StatConfig(ConfigBuilder builder){
		this.recordResult = builder.recordResult;
		this.backupEvents = builder.backupEvents;
		this.networkType = builder.networkType;
		this.batchSize = builder.batchSize;
		this.uploader = builder.uploader;
		this.watchDog = builder.watchDog;

		// Both limits are kept only when each is positive and the batch fits within the cache;
		// otherwise both reset together, e.g. cache 100 with batch 200 becomes 1000 and 500, and a
		// cache of 0 discards a valid batch value too.
		if (builder.maxCacheSize > 0 && builder.maxBatchSize > 0 && builder.maxBatchSize <= builder.maxCacheSize) {
			this.maxCacheSize = builder.maxCacheSize;
			this.maxBatchSize = builder.maxBatchSize;
		} else {
			this.maxCacheSize = DEFAULT_MAX_CACHE_SIZE;
			this.maxBatchSize = DEFAULT_MAX_BATCH_SIZE;
		}
	}

	public boolean isBatchEnabled() {
		return batchSize > 1;
	}

	/**
	 * Whether events that went to storage are sent again later (the dispatcher's retry mode).
	 */
	public boolean isRetryEnabled() {
		// Fixed false here, so StatManager.setConfig always sets the dispatcher to TYPE_SEND.
		return false;
	}

}
