/*
 * Posts an Android notification that accumulates messages: each call appends its text and url to a
 * shared static list, then builds one notification under the caller's id. With one cached entry it
 * shows the given title and text. With more, it shows a fixed heading, the oldest entry's text, a
 * count, and an inbox-style line for every cached text. Tapping or dismissing it sends a one-shot
 * broadcast to SFBroadcastReceiver.
 */
package com.zalrilin.lib;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.NotificationCompat;
import android.support.v4.app.NotificationCompat.Builder;

import java.util.HashMap;
import java.util.Map;
import java.util.Vector;

public class SFNotification {
	
	/**
	 * Shared by every call, with entries kept in insertion order, which is also the order the
	 * lines are displayed in.
	 */
	public static Vector<Map<String,String>> notifyCache=new Vector<Map<String,String>>() ;		
	
	public static void doNotify(Context context, String packageName, String ticker, String title, String text, String url, int id) {		
		Map<String,String> mapTemp;
		
		mapTemp=new HashMap<String,String>();
		mapTemp.put("text", text);
		mapTemp.put("url", url);
		// The entry is added before the size check, so the second call already sees a size of 2
		// and switches to the inbox style.
		notifyCache.add(mapTemp);		
				
		 int iconId = context.getApplicationInfo().icon; 	  
		 NotificationManager notificationManager = (NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);	   
		
		 Builder notification = new Builder(context);
		 notification .setSmallIcon(iconId);
		 notification.setTicker(ticker);
		 notification.setAutoCancel(true);
		 
		 // Example: after three calls the number is 3 and the inbox lists three lines, oldest
		 // first.
		 if (notifyCache.size()>1)			 
		 {			
		  notification.setContentTitle("消息列表");
		  notification.setContentText(notifyCache.get(0).get("text"));
		  notification.setNumber(notifyCache.size());
		  NotificationCompat.InboxStyle inboxStyle = new NotificationCompat.InboxStyle();
		  inboxStyle.setBigContentTitle("消息列表");
		  for (int i=0; i<notifyCache.size(); i++)
		  {		 
		   inboxStyle.addLine(notifyCache.get(i).get("text"));		   
		  }		  
		  notification.setStyle(inboxStyle);		
		 }		 
		 else
		 {	
		  notification.setContentTitle(title);
		  notification.setContentText(text);
		 }
		 
		 try 
		 {	
		  setIntent(notification,context, packageName, url);
		  Notification notify=notification.build();
		  // Assigning here replaces any defaults the builder set; lights and vibrate are then ORed
		  // in.
		  notify.defaults=Notification.DEFAULT_SOUND;
		  notify.defaults|=Notification.DEFAULT_LIGHTS;
		  notify.defaults|=Notification.DEFAULT_VIBRATE;			  
		  
		  notificationManager.notify(id, notify);
		 } 
		 catch (ClassNotFoundException e) 
		 {				 
		  e.printStackTrace();
		 }
	}
	
	/**
	 * Both broadcasts use request code 0 but carry different actions, so they resolve to separate
	 * PendingIntents.
	 */
	private static void setIntent(Builder notification,Context context, String packageName, String url) throws ClassNotFoundException
	{
		Intent intent = new Intent(context, SFBroadcastReceiver.class);
		intent.setAction("notification_clicked");
		notification.setContentIntent(PendingIntent.getBroadcast(context.getApplicationContext(), 0, intent,PendingIntent.FLAG_ONE_SHOT));	
		
		Intent cancelIntent = new Intent(context, SFBroadcastReceiver.class);
		cancelIntent.setAction("notification_cancelled");
		notification.setDeleteIntent(PendingIntent.getBroadcast(context.getApplicationContext(), 0, cancelIntent,PendingIntent.FLAG_ONE_SHOT));	
	}
}
