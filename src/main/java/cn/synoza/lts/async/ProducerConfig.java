package cn.synoza.lts.async;

/**
 * Limits of a LogProducer: the memory its pending logs may hold, how long a send waits for that
 * memory, and how many threads send.
 */
public class ProducerConfig {

    private int totalSizeInBytes = 100 * 1024 * 1024;

    private long maxBlockMs = 60 * 1000;

    private int ioThreadCount = 8;

    public int getTotalSizeInBytes() {
        return totalSizeInBytes;
    }

    public void setTotalSizeInBytes(int totalSizeInBytes) {
        this.totalSizeInBytes = totalSizeInBytes;
    }

    public long getMaxBlockMs() {
        return maxBlockMs;
    }

    public void setMaxBlockMs(long maxBlockMs) {
        this.maxBlockMs = maxBlockMs;
    }

    public int getIoThreadCount() {
        return ioThreadCount;
    }

    public void setIoThreadCount(int ioThreadCount) {
        this.ioThreadCount = ioThreadCount;
    }
}
