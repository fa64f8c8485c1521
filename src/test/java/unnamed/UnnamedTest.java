/*
 * JVM unit tests for helpers in the unnamed package: the shared thread executor, colon-separated
 * hex formatting, and the invoke declarations of function classes.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;

import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import kotlin.reflect.jvm.internal.impl.builtins.functions.FunctionClassKind;

import org.junit.Test;

public class UnnamedTest {
    @Test
    public void threadExecutorRunsTasksOnSharedPool() throws InterruptedException {
        BlockingQueue<Thread> ran = new LinkedBlockingQueue<>();
        ThreadExecutor.runOnShared(() -> ran.add(Thread.currentThread()));
        ThreadExecutor.getInstance().execute(() -> ran.add(Thread.currentThread()));
        for (int i = 0; i < 2; i++) {
            // poll returns null after 5 s, so a task that never ran fails assertNotNull, and each
            // task must have run off the test thread.
            Thread thread = ran.poll(5, TimeUnit.SECONDS);
            assertNotNull(thread);
            assertNotSame(Thread.currentThread(), thread);
        }
    }

    @Test
    public void bytesToHexColon() {
        // Uses three bytes: 0xAB and 0x7F appear as upper-case hex pairs joined by colons, and the
        // last byte's form is checked against a string built with StringDecryptor.
        assertEquals("AB:7F:" + StringDecryptor.decrypt("") + "5",
                SignatureReporter.bytesToHexColon(new byte[] {(byte) 0xAB, 0x7F, 0x05}));
    }

    @Test
    public void functionClassDeclaresOneInvoke() {
        for (FunctionClassKind kind : FunctionClassKind.values()) {
            List<DeclaredFunction> functions =
                    new FunctionClassMemberScope(new StorageProvider(), new FunctionKindClass(kind)).computeDeclaredFunctions();
            assertEquals(1, functions.size());
            assertEquals("invoke", functions.get(0).name);
            // Only SuspendFunction yields a suspend invoke; each other kind yields a plain one.
            assertEquals(kind == FunctionClassKind.SuspendFunction, functions.get(0).isSuspend);
        }
    }
}
