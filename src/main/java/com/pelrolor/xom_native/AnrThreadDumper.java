/*
 * Builds text stack dumps for ANR reports, either of the main thread alone or of the main thread
 * followed by every other thread that has frames. Each thread gets a tab-indented "name (state)"
 * header with its frames indented below it, then a blank line.
 */
package com.pelrolor.xom_native;

import android.os.Looper;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.Locale;
import java.util.Map;

public class AnrThreadDumper
{
    public AnrThreadDumper() {}

    public static String getMainThreadDump()
    {
        ByteArrayOutputStream anrStream = new ByteArrayOutputStream();
        PrintStream anrPrintStream = new PrintStream(anrStream);

        Thread mainThread = Looper.getMainLooper().getThread();

        printThread(anrPrintStream, Locale.getDefault(), mainThread, mainThread.getStackTrace());
        anrPrintStream.println();
        return anrStream.toString();
    }

    public static String getAllThreadsDump() {
        ByteArrayOutputStream anrStream = new ByteArrayOutputStream();
        PrintStream anrPrintStream = new PrintStream(anrStream);
        printThreadsDump(anrPrintStream);
        return anrStream.toString();
    }

    private static void printThreadsDump(PrintStream stream)
    {
        // The main thread's trace is taken separately so that it prints first, and the loop below
        // skips that thread.
        Map<Thread, StackTraceElement[]> stacks = Thread.getAllStackTraces();
        Locale locale = Locale.getDefault();

        Thread mainThread = Looper.getMainLooper().getThread();
        printThread(stream, Locale.getDefault(), mainThread, mainThread.getStackTrace());

        stream.println();

        for(Thread thread : stacks.keySet())
        {
            if(thread.equals(mainThread))
                continue;

            StackTraceElement[] stackTraceElements = stacks.get(thread);
            // Threads that report no frames are left out of the dump.
            if(stackTraceElements == null || stackTraceElements.length == 0)
                continue;

            printThread(stream, locale, thread, stackTraceElements);
            stream.println();
        }
    }

    private static void printThread(
            PrintStream stream,
            Locale locale,
            Thread thread,
            StackTraceElement[] stackTraceElements)
    {
        stream.printf(locale, "\t%s (%s)%n", thread.getName(), thread.getState());

        for(StackTraceElement element : stackTraceElements)
            stream.printf(locale, "\t\t%s.%s(%s:%d)%n",
                    element.getClassName(), element.getMethodName(), element.getFileName(), element.getLineNumber());
    }
}
