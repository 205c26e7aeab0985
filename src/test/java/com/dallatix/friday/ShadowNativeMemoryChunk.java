/*
 * Backs each chunk with raw off-heap memory from sun.misc.Unsafe. The value nativeAllocate returns
 * is an absolute address, and every other method reads, copies or frees at such addresses. The
 * static initializer is emptied, so no library load is tried. Byte-array copies turn the caller's
 * offset into Unsafe's object-relative one by adding the array base offset.
 */
package com.dallatix.friday;

import java.lang.reflect.Field;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import sun.misc.Unsafe;

/**
 * Fresco keeps fetched pictures in memory of its Android library "imagepipeline", which has no build for the
 * host, so no picture got past the fetch and every view kept its placeholder. Here that memory is the JVM's
 * own. Named in robolectric.properties, whose instrumentedPackages names its package.
 */
@Implements(className = "com.facebook.imagepipeline.memory.NativeMemoryChunk", isInAndroidSdk = false)
public class ShadowNativeMemoryChunk {
    /**
     * Unsafe has no public constructor, so the shared instance is read from its private static
     * theUnsafe field; a failure becomes an IllegalStateException, which stops this class from
     * initializing.
     */
    private static final Unsafe MEMORY = unsafe();
    /**
     * Unsafe addresses elements of a byte[] from this base, so array index 5 is BYTES + 5.
     */
    private static final long BYTES = Unsafe.ARRAY_BYTE_BASE_OFFSET;

    private static Unsafe unsafe() {
        try {
            Field field = Unsafe.class.getDeclaredField("theUnsafe");
            field.setAccessible(true);
            return (Unsafe) field.get(null);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /** In place of loading the library. */
    @Implementation
    protected static void __staticInitializer__() {
    }

    @Implementation
    protected static long nativeAllocate(int size) {
        // allocateMemory leaves the new block's contents unset; the address stays valid until
        // nativeFree is called.
        return MEMORY.allocateMemory(size);
    }

    @Implementation
    protected static void nativeFree(long address) {
        MEMORY.freeMemory(address);
    }

    @Implementation
    protected static void nativeCopyToByteArray(long address, byte[] array, int offset, int count) {
        // A null object makes the source address absolute, while the array and BYTES + offset name
        // the destination; count bytes are copied.
        MEMORY.copyMemory(null, address, array, BYTES + offset, count);
    }

    @Implementation
    protected static void nativeCopyFromByteArray(long address, byte[] array, int offset, int count) {
        // The same copy with the roles swapped: from the array into the chunk's address.
        MEMORY.copyMemory(array, BYTES + offset, null, address, count);
    }

    @Implementation
    protected static void nativeMemcpy(long destination, long source, int count) {
        // Unsafe's three-argument copyMemory takes the source first, so the arguments are swapped
        // from the destination-first native order.
        MEMORY.copyMemory(source, destination, count);
    }

    @Implementation
    protected static byte nativeReadByte(long address) {
        return MEMORY.getByte(address);
    }
}
