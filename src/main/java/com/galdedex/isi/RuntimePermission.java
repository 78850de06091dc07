/*
 * Requests, on API 23 and later, the dangerous permissions a screen needs but lacks. Location is
 * checked for "contact", camera for "ansarRegister", and external storage for every screen type.
 * The boolean method returns true when nothing is missing or the device is older, and false after
 * starting a request, so callers must wait for the permission result. Missing permissions that
 * show no rationale are also named in an explanatory dialog before the request.
 */
package com.galdedex.isi;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Build;

import java.util.ArrayList;
import java.util.List;

public class RuntimePermission {

	/**
	 * Every request from this class carries this code, so the activity's permission-result
	 * callback sees 124.
	 */
	private final int REQUEST_CODE_ASK_MULTIPLE_PERMISSIONS = 124;
	Activity activity;private String activityType;
	
	public RuntimePermission(Activity activity,String activityType) {
		this.activity = activity;
		this.activityType = activityType;
	}
	
	public boolean RuntimePermission() {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			
			List<String> permissionList=new ArrayList<String> ();
			List<String> permissionsNeeded = new ArrayList<String> ();
		    
		    // Any other activityType checks only external storage.
		    if(activityType.equals("contact")){
		    	if (!addPermission(permissionList, android.Manifest.permission.ACCESS_FINE_LOCATION)) {
					permissionsNeeded.add("GPS");
				}
		    }
		    else if(activityType.equals("ansarRegister")){
		    	if (!addPermission(permissionList, android.Manifest.permission.CAMERA)) {
					permissionsNeeded.add("Camera");
				}
		    }
		    
		    if (!addPermission(permissionList, android.Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
				permissionsNeeded.add("External Storage");
			}
		    
		    // Both branches request the full missing list. The dialog is added only when some
		    // permission reported no rationale; its message reads, for example, "You need to grant
		    // access to Camera and External Storage".
		    if (permissionList.size() > 0) {
		        if (permissionsNeeded.size() > 0){
		    
		            String message = "You need to grant access to " +permissionsNeeded.get(0);
		            for (int j = 1; j< permissionsNeeded.size(); j++){
		            	message = message +  " and " + permissionsNeeded.get(j);
		            }
		            
		            new AlertDialog(activity,"more","Infomation",message);
		            
		            // Initial Permission
		            activity.requestPermissions(permissionList.toArray(new String[permissionList.size()]),REQUEST_CODE_ASK_MULTIPLE_PERMISSIONS);
		            return false;
		        }
		        // Initial Permission
		        activity.requestPermissions(permissionList.toArray(new String[permissionList.size()]),REQUEST_CODE_ASK_MULTIPLE_PERMISSIONS);
		        return false;
		    }
		}

	 return true;
	  
	}

	/**
	 * Adds a missing permission to the list. It returns false only when that permission is missing
	 * and shouldShowRequestPermissionRationale is false; granted permissions and older devices
	 * return true.
	 */
	private boolean addPermission(List<String> permissionsList, String permission) {
	    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
	    	
	    	if (activity.checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
	            permissionsList.add(permission);
	            // Check for Rationale Option
	            if (!activity.shouldShowRequestPermissionRationale(permission))
	                return false;
	        }
	    }
		return true;
	}
}
