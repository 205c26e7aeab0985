/*
 * Holds one row of the UploadTask table; fields are package-private so UploadTaskAdapter in the
 * same package reads and writes them directly.
 */
package com.dallatix.friday.service.services.upload.entity;

import com.raizlabs.android.dbflow.g.a_2;

public class UploadTask extends a_2 {

    /**
     * Stays 0 until an insert assigns it; the adapter treats 0 as not stored.
     */
    long     id;

    int      stage;

    int      state;

    float    progress;

    String   inputFile;

    float    seekTo;

    float    duration;


    @Override
    public String toString() {
        return "UploadTask{" +
                "id=" + id +
                ", stage=" + stage +
                ", state=" + state +
                ", progress=" + progress +
                ", inputFile='" + inputFile + '\'' +
                ", seekTo=" + seekTo +
                ", duration=" + duration +
                '}';
    }
}
