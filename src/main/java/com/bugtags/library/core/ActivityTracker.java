/*
 * Tracks the most recently resumed activity through a weak reference and uses it to act on
 * broadcasts from the floating button: a report request, a portal request and a restart-log
 * request. A report either screenshots the tracked activity or copies a given file into a new
 * screenshot file, then opens the configured activity with type 100. The portal request opens that
 * activity with type 300 when no access token is stored, and otherwise shows an account dialog
 * whose logout path asks again before clearing the session. register() must run first, because it
 * stores the config that the receiver, the dialogs and updateState read. Lifecycle events and job
 * callbacks become numeric states passed to DialogHelper.
 */
package com.bugtags.library.core;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.view.ContextThemeWrapper;


import io.bugtags.ui.R;

import java.io.File;
import java.io.IOException;
import java.lang.ref.WeakReference;

public class ActivityTracker implements ScreenshotCallback, Job.StartListener, Job.StopListener {
    /**
     * Weak, so a finished activity can still be garbage collected; every use checks get() for
     * null, and when it is null the request is dropped or answered with null.
     */
    private WeakReference<Activity> activityRef;
    private BugtagsConfig config;

    public Activity getActivity() {
        return activityRef != null ? activityRef.get() : null;
    }

    private BroadcastReceiver receiver;

    /**
     * Stores the config, then registers one receiver for the three SessionInfo actions, then hooks
     * activity lifecycle callbacks where the platform supports them.
     */
    public void register(BugtagsConfig config) {
        this.config = config;
        receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if (intent != null) {
                    String action = intent.getAction();
                    if (SessionInfo.getReportAction().equals(action)) {
                    	// When the extra is missing this is null, and handleFilePath takes a live
                    	// screenshot instead of copying a file.
                    	String filePath=intent.getStringExtra("file_path");
                        handleFilePath(filePath);
                    } 
                    else if (SessionInfo.getPortalAction().equals(action)) {
                        showLogoutDialog();
                    } 
                    else if (SessionInfo.getRestartLogAction().equals(action)) {
                        showRestartLogDialog();
                    }
                }
            }
        };
        IntentFilter filter = new IntentFilter();
        filter.addAction(SessionInfo.getReportAction());
        filter.addAction(SessionInfo.getPortalAction());
        filter.addAction(SessionInfo.getRestartLogAction());
        // From API 33 a flag is required for receivers registered at runtime;
        // RECEIVER_NOT_EXPORTED means other apps cannot deliver these actions.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            config.getApplication().registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            config.getApplication().registerReceiver(receiver, filter);
        }
        registerLifecycle();
    }

    private LifecycleListener lifecycleListener;
    
    /**
     * Below API 14 lifecycleListener stays null, and the host must forward events through the
     * public onActivityResumed and onActivityPaused methods instead.
     */
    private void registerLifecycle(){
    	if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
    		lifecycleListener = new LifecycleListener() {
    		
    			@Override
    			public void onActivityResumed(Activity activity) {
    				handleResumed(activity);
    			}
    		
    			@Override
    			public void onActivityPaused(Activity activity) {
    				handlePaused(activity);
    			}
    		};
    		config.getApplication().registerActivityLifecycleCallbacks(lifecycleListener);
    	}
    }


    @Override
    public void onFileReady(ScreenshotFile.PathCallback qiniuCallback) {
        if (activityRef != null && activityRef.get() != null) {
            ScreenshotFile.takeScreenshot(activityRef.get(), qiniuCallback);
        }
        else if(qiniuCallback!=null){   
        	qiniuCallback.onSaved(null);
        }   
    }

    private void handleFilePath(String filePath) {
        if (activityRef != null && activityRef.get() != null) {
            final Activity activity = activityRef.get();
            // The orientation is read now, on the receiving thread, and passed along as "ori", so
            // it describes the activity at the time of the request rather than after the async
            // work finishes.
            final int orientation = activity.getResources().getConfiguration().orientation;
            if(filePath==null){
            	// The saved path is passed through unchanged, so a null path from the screenshot
            	// helper reaches the report activity as a null "file_path" extra.
            	ScreenshotFile.takeScreenshot(activity, new ScreenshotFile.PathCallback() {
                
					@Override
					public void onSaved(String path) {
						openReportActivity(activity, orientation, path);
					}
            	});
            }
            else{
            	String targetPath=null;
            	try {
            		// If creating the target file throws, targetPath stays null and no report is
            		// opened.
            		targetPath = ScreenshotFile.createScreenshotFile();
            	} catch (IOException e) {
            		e.printStackTrace();
            	}
            	if(targetPath!=null){
            		final File sourceFile=new File(filePath);
            		final File targetFile=new File(targetPath);
            		// The copy runs only when both the source and the newly created target already
            		// exist; otherwise the request ends quietly.
            		if(sourceFile.exists()&&targetFile.exists()){
            			BackgroundExecutor.execute(new Runnable() {
                
            				@Override
            				public void run() {
            					try {
									try {
										// The copy waits 400 ms on the background thread; an
										// interrupt only cuts the wait short and the copy still
										// runs.
										Thread.sleep(400);
									} catch (InterruptedException e) {
										e.printStackTrace();
									}
            						// If the copy throws, the report activity is not opened.
            						FileIo.copy(sourceFile, targetFile);
            						openReportActivity(activity, orientation, targetFile.getAbsolutePath());
            					} catch (IOException e) {
            						e.printStackTrace();
            					}
            				}
            			});
            		}
            	}
            }
        }
    }
    
    /**
     * The Intent is built with the tracked activity as its context, but it is started from the
     * activity passed in. Extras: type 100, the screenshot path, the orientation and whether auto
     * start is set.
     */
    private void openReportActivity(Activity currentActivity, int orientation, String filePath) {
        Intent intent = new Intent(activityRef.get(), config.getActivityClass());
        intent.putExtra("type", 100);
        intent.putExtra("file_path", filePath);
        intent.putExtra("ori", orientation);
        intent.putExtra("location_needed", config.isAutoStart());
        currentActivity.startActivity(intent);
    }

    private void showRestartLogDialog() {
        if (activityRef != null && activityRef.get() != null) {
            final Activity activity = activityRef.get();

            // Every button here calls cancel(), and touching outside cancels too, so each way out
            // passes through the cancel listener and sets states 5 and then 1. State 4 is set once
            // the dialog is showing.
            AlertDialog.Builder builder = new AlertDialog.Builder(new ContextThemeWrapper(activity, R.style.BtgAlertDialog));
            builder.setMessage(R.string.btg_restart_log_title);
            builder.setPositiveButton(R.string.btg_global_confirm,
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                        // The cancel listener runs before the agent restarts.
                        AgentRegistry.getAgent().restart();
                    }
                }).setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        if (activityRef != null && activityRef.get() != null) {
                            Activity activity = activityRef.get();
                            DialogHelper.setState(activity, 5);
                            DialogHelper.setState(activity, 1);
                        }
                    }
                }).setNegativeButton(R.string.btg_global_cancel, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();

                    }
                }).show().setCanceledOnTouchOutside(true);

            DialogHelper.setState(activity, 4);
        }
    }


    private void showLogoutDialog() {
        if (activityRef != null && activityRef.get() != null) {
            final Activity activity = activityRef.get();
            // With no access token the dialog is skipped, and the configured activity opens with
            // type 300.
            if (TextUtils.isEmpty(SessionInfo.getAccessToken())) {
                Intent intent = new Intent(activity, config.getActivityClass());
                intent.putExtra("type", 300);
                intent.putExtra("location_needed", config.isAutoStart());
                activity.startActivity(intent);
            } else {
                AlertDialog.Builder builder = new AlertDialog.Builder(new ContextThemeWrapper(activity, R.style.BtgAlertDialog));
                builder.setMessage(R.string.btg_logout_title);
                builder.setPositiveButton(R.string.btg_logout_my_issue,
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            dialog.cancel();
                            // Opens the "my" URL only once user data has been loaded; otherwise
                            // the button just closes the dialog.
                            if (UserDataHolder.getInstance().getUserData() != null) {
                                String userUrl = UserDataHolder.getInstance().getUserData().getUrl("my");
                                if (activityRef != null && activityRef.get() != null) {
                                    activityRef.get().startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(userUrl)));
                                }

                            }
                        }
                    })
                    .setNeutralButton(R.string.btg_logout_do,
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                // This button does not call cancel(), and AlertDialog dismisses
                                // rather than cancels after a button click, so this dialog's
                                // cancel listener does not run; the confirmation dialog sets its
                                // own states.
                                performLogout();
                            }
                        })
                    .setOnCancelListener(new DialogInterface.OnCancelListener() {
                        @Override
                        public void onCancel(DialogInterface dialog) {
                            if (activityRef != null && activityRef.get() != null) {
                                Activity activity = activityRef.get();
                                DialogHelper.setState(activity, 5);
                                DialogHelper.setState(activity, 1);
                            }
                        }
                    }).setNegativeButton(R.string.btg_global_cancel, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            dialog.cancel();
                        }
                    }).show().setCanceledOnTouchOutside(true);
                DialogHelper.setState(activity, 4);
            }
        }
    }

    private void performLogout() {
        if (activityRef != null && activityRef.get() != null) {
            Activity activity = activityRef.get();

            AlertDialog.Builder builder = new AlertDialog.Builder(new ContextThemeWrapper(activity, R.style.BtgAlertDialog));
            builder.setMessage(R.string.btg_logout_confirm);
            builder.setPositiveButton(R.string.btg_global_confirm,
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        // Order on confirm: cancel (states 5 and 1), overwrite the stored token
                        // with an empty one, drop the cached passport and members responses, clear
                        // the agent's user and session, then restart the service with start_type
                        // 100.
                        dialog.cancel();
                        if (config.getApplication() != null) {
                            SessionInfo.saveAccessToken("", config.getApplication());
                        }
                        RequestManager.clearCache(ApiEndpoint.PASSPORT.getKey());
                        RequestManager.clearCache(ApiEndpoint.MEMBERS.getKey());
                        AgentRegistry.getAgent().clearUser();
                        AgentRegistry.getAgent().clearSession();
                        // The tracked activity is looked up again because it may have changed or
                        // been collected while the dialog was open.
                        if (activityRef != null && activityRef.get() != null) {
                            Activity activity = activityRef.get();
                            Intent intent = new Intent(activity, config.getServiceClass());
                            intent.putExtra("start_type", 100);
                            intent.putExtra("update_logo_url", "");
                            activity.startService(intent);
                        }
                    }
                }).setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        if (activityRef != null && activityRef.get() != null) {
                            Activity activity = activityRef.get();
                            DialogHelper.setState(activity, 5);
                            DialogHelper.setState(activity, 1);
                        }
                    }
                }).setNegativeButton(R.string.btg_global_cancel, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                    }
                }).show().setCanceledOnTouchOutside(true);
            DialogHelper.setState(activity, 4);
        }
    }

    /**
     * These public entry points only log when a lifecycle listener is registered, so each event is
     * handled once whichever route delivers it.
     */
    public void onActivityPaused(Activity activity) {
    	Logger.log(activity, lifecycleListener);
    	if(lifecycleListener==null){
    		handlePaused(activity);
    	}
    }
    
    public void onActivityResumed(Activity activity) {
    	Logger.log(activity, lifecycleListener);
    	if(lifecycleListener==null){
    		handleResumed(activity);
    	}
    }
    
    /**
     * activityRef is not cleared on pause, so a paused activity stays the target until another one
     * resumes or it is collected.
     */
    private void handlePaused(Activity activity) {
        Logger.log(activity, lifecycleListener);
        if (activity != null) {
            DialogHelper.setState(activity, 2);
        }
    }

    /**
     * Each resume replaces the tracked activity and sets state 1.
     */
    private void handleResumed(Activity activity) {
        Logger.log(activity, lifecycleListener);
        if (activity != null) {
            activityRef = new WeakReference<Activity>(activity);
            DialogHelper.setState(activity, 1);
        }
    }

    @Override
    public void onJobPaused(Job job) {
        Logger.log(activityRef);
        // Pausing a job maps to state 6; starting and stopping both map to state 7.
        updateState(6);
    }

    @Override
    public void onJobStart(Job job) {
        Logger.log(activityRef);
        updateState(7);
    }

    @Override
    public void onJobStop(Job job) {
        Logger.log(activityRef);
        updateState(7);
    }

    /**
     * Acts only in the main process. It targets the tracked activity when one is alive and
     * otherwise the Application context; config must already be set by register().
     */
    private void updateState(int state) {
        if (config.isMainProcess()) {
            if (activityRef != null && activityRef.get() != null) {
                DialogHelper.setState(activityRef.get(), state);
            } else if (config.getApplication() != null) {
                DialogHelper.setState(config.getApplication(), state);
            }
        }
    }

}
