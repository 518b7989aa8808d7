package com.cisco.services.tracing;

/**
 * Stand-in for the tracing library's BaseTraceWriter, which is not available here.
 * It passes the lines within its trace level, and the flush and close calls, on to the
 * writer that extends it.
 */
public abstract class BaseTraceWriter
{
    private int traceLevel;

    /**
     * @param traceLevel the highest level of the lines this writer passes on
     * @param name the writer's name
     * @param description what the writer does
     */
    public BaseTraceWriter(int traceLevel, String name, String description)
    {
        this.traceLevel = traceLevel;
    }

    public void println(String line, int level)
    {
        if (level <= traceLevel)
            doPrintln(line, level);
    }

    public void flush()
    {
        doFlush();
    }

    public void close()
    {
        doClose();
    }

    protected abstract void doPrintln(String line, int level);

    protected abstract void doFlush();

    protected abstract void doClose();
}
