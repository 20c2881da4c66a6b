// Stand-in for Google Nearby Connections (not served here): in-process endpoints in one process-wide registry, callbacks on the main looper.
package com.google.android.gms.nearby.connection;

import android.os.ParcelFileDescriptor;

public final class Payload {

    public static final class Type {
        public static final int BYTES = 1;
        public static final int FILE = 2;

        private Type() {
        }
    }

    /** A file payload: on the sending side it reads a descriptor, on the receiving side it names the file written. */
    public static final class File {

        final ParcelFileDescriptor descriptor;
        private final java.io.File javaFile;
        private final long size;

        File(ParcelFileDescriptor descriptor, java.io.File javaFile, long size) {
            this.descriptor = descriptor;
            this.javaFile = javaFile;
            this.size = size;
        }

        /** The received file on the receiving side; null on the sending side. */
        public java.io.File asJavaFile() {
            return javaFile;
        }

        public long getSize() {
            return size;
        }
    }

    private static long lastId;

    private final long id;
    private final int type;
    private final byte[] bytes;
    private final File file;

    Payload(long id, int type, byte[] bytes, File file) {
        this.id = id;
        this.type = type;
        this.bytes = bytes;
        this.file = file;
    }

    private static synchronized long nextId() {
        return ++lastId;
    }

    public static Payload fromBytes(byte[] bytes) {
        return new Payload(nextId(), Type.BYTES, bytes, null);
    }

    public static Payload fromFile(ParcelFileDescriptor descriptor) {
        return new Payload(nextId(), Type.FILE, null, new File(descriptor, null, descriptor.getStatSize()));
    }

    public long getId() {
        return id;
    }

    public int getType() {
        return type;
    }

    public byte[] asBytes() {
        return bytes;
    }

    public File asFile() {
        return file;
    }
}
