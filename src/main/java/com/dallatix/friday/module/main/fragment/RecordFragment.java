/*
 * Runs a camera preview and a single-button recorder on one page. The surface callbacks own the
 * Camera: surfaceCreated opens it and starts the preview, and surfaceDestroyed stops any recording
 * and releases it. The button toggles on whether recorder is null. startRecording gives the
 * unlocked camera to a MediaRecorder that writes a temporary MP4 in the cache directory.
 * stopRecording releases the recorder, relocks the camera and posts OnRecordStateChanged(false).
 * onPause also stops a recording but never hands it over.
 */
package com.dallatix.friday.module.main.fragment;

import android.hardware.Camera;
import android.media.MediaRecorder;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.Toast;

import com.dallatix.friday.R;
import com.dallatix.friday.base.BaseFragment;
import com.dallatix.friday.module.main.event.OnRecordStateChanged;
import com.dallatix.friday.module.post.PostPreviewActivity;

import org.greenrobot.eventbus.EventBus;

import java.io.File;
import java.io.IOException;

/**
 * Page 2 of the main pager: the camera preview and a record button. A finished clip goes to
 * PostPreviewActivity; the recording state goes out as OnRecordStateChanged.
 */
public class RecordFragment extends BaseFragment implements SurfaceHolder.Callback {

    private SurfaceView surfaceView;
    private Button recordButton;
    /**
     * Null when no camera could be opened or after the surface is destroyed; startRecording checks
     * it before use.
     */
    private Camera camera;
    /**
     * Non-null exactly while a recording runs, so it doubles as the recording flag for the button
     * and stopRecording.
     */
    private MediaRecorder recorder;
    /**
     * Replaced by each new recording, and handed to PostPreviewActivity only after a stop that
     * succeeds.
     */
    private File outputFile;

    @Override
    public View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_record, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        surfaceView = (SurfaceView) view.findViewById(R.id.surfaceView_camera);
        recordButton = (Button) view.findViewById(R.id.button_record);
        surfaceView.getHolder().addCallback(this);
        recordButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (recorder == null) {
                    startRecording();
                } else {
                    stopRecording(true);
                }
            }
        });
    }

    @Override
    public void onPause() {
        super.onPause();
        // stopRecording returns at once when recorder is null, so the later call from
        // surfaceDestroyed does nothing.
        stopRecording(false);
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        try {
            // Camera.open() with no id opens the first back-facing camera and returns null on a
            // device without one, hence the null check.
            camera = Camera.open();
            if (camera != null) {
                camera.setPreviewDisplay(holder);
                camera.startPreview();
            }
        } catch (IOException | RuntimeException e) {
            // A failure while opening or starting the preview leaves camera null, which
            // startRecording then reports with a toast.
            releaseCamera();
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // Recording stops before the camera is released, because the recorder is still using it.
        stopRecording(false);
        releaseCamera();
    }

    private void startRecording() {
        if (camera == null) {
            Toast.makeText(getContext(), R.string.record_no_camera, Toast.LENGTH_SHORT).show();
            return;
        }
        try {
            outputFile = File.createTempFile("record_", ".mp4", getContext().getCacheDir());
            // unlock lets MediaRecorder take the camera; releaseRecorder locks it back for the
            // preview.
            camera.unlock();
            recorder = new MediaRecorder();
            recorder.setCamera(camera);
            // MediaRecorder needs this order: sources, then output format, then encoders and file,
            // then prepare and start. Setting the encoders before the format throws
            // IllegalStateException.
            recorder.setAudioSource(MediaRecorder.AudioSource.CAMCORDER);
            recorder.setVideoSource(MediaRecorder.VideoSource.CAMERA);
            recorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
            recorder.setVideoEncoder(MediaRecorder.VideoEncoder.H264);
            recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
            recorder.setOutputFile(outputFile.getPath());
            recorder.setPreviewDisplay(surfaceView.getHolder().getSurface());
            recorder.prepare();
            recorder.start();
        } catch (IOException | RuntimeException e) {
            // Any setup failure releases the half-built recorder and relocks the camera, leaving
            // recorder null so the button still starts a recording.
            releaseRecorder();
            Toast.makeText(getContext(), R.string.record_failed, Toast.LENGTH_SHORT).show();
            return;
        }
        recordButton.setText(R.string.record_stop);
        // Posted only after start succeeded, so a failed attempt sends no state change.
        EventBus.getDefault().post(new OnRecordStateChanged(true));
    }

    /**
     * handOver opens the preview with the clip; leaving the page drops it.
     */
    private void stopRecording(boolean handOver) {
        if (recorder == null) {
            return;
        }
        // Stays true only when stop returns normally; otherwise the clip is never handed over.
        boolean recorded = true;
        try {
            recorder.stop();
        } catch (RuntimeException e) {
            // stop() throws when no data was recorded.
            recorded = false;
        }
        // Runs in every case, so recorder is null and the button reads Start before any preview
        // opens.
        releaseRecorder();
        recordButton.setText(R.string.record_start);
        EventBus.getDefault().post(new OnRecordStateChanged(false));
        if (handOver && recorded) {
            PostPreviewActivity.start(getActivity(), outputFile.getPath());
        }
    }

    private void releaseRecorder() {
        // Locks the camera back even when recorder was already null, so the preview can use it
        // again.
        if (recorder != null) {
            recorder.release();
            recorder = null;
        }
        if (camera != null) {
            camera.lock();
        }
    }

    private void releaseCamera() {
        if (camera != null) {
            // The preview stops before release, and camera is nulled so later calls see that no
            // camera is held.
            camera.stopPreview();
            camera.release();
            camera = null;
        }
    }
}
