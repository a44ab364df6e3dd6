package com.zalraria.framework.skeleton.model;

import com.zalraria.framework.skeleton.Environment;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

/**
 * <p>
 * Title: Task Model
 * </p>
 * <p>
 * Description: Data for skeleton Task
 * </p>
 */

public class TaskModel {
	
	static public String DATE_FORMAT="dd/MM/yyyy HH:mm:ss";

	// name of task
	public String name = "";
	
	// wait milli seconds
	public long duration = 0;
	
	// start date
	public Date startDate = null;
	
	// next execute date
	public Date nextExecuteDate = null;
	
	// allow to repeat or not 
	public boolean replay=false;
	
	// duration for Replay: Calendar.YEAR, Calendar.WEEK_OF_MONTH or Calendar.DATE (day)
	public int replayDuration = Calendar.YEAR;
		
	// Task for execute
	public ArrayList<String> TASK_SEQUENCE = new ArrayList<String>();

	public TaskModel(String name, ArrayList<String> TASK_SEQUENCE,
			String duration,String startDate,String replay) {
		this.name=name;
		this.TASK_SEQUENCE = TASK_SEQUENCE;
		
		// Only the exact lowercase string "true" enables replay.
		if(replay!=null && replay.equals("true")){
			this.replay=true;
		}else
			this.replay=false;
		
		// check startDate
		this.startDate=getDateFromString(startDate);
		
		// do-while(false) acts as a breakable block: the first matching format wins and later
		// checks are skipped.
		do {
			if (duration == null || duration.trim().length() <= 0)
				break;
			
			// with a start date, duration names the replay period
			if(this.startDate!=null){
				
				// set for replay
                if(duration.trim().toLowerCase().equals("day")){
                	this.replayDuration=Calendar.DATE;
                	break;
                }else if(duration.trim().toLowerCase().equals("week")){
                	this.replayDuration=Calendar.WEEK_OF_MONTH;
                	break;
                }else if(duration.trim().toLowerCase().equals("year")){
                	this.replayDuration=Calendar.YEAR;
                }
				
				// Any other word keeps replayDuration Calendar.YEAR (yearly), and duration stays 0.
				break;
			}
			
			// check mille_Seconds
			if (duration.matches("[0-9]+")) {
				this.duration = Long.parseLong(duration);
				break;
			}
			
			// check day
			if (duration.matches("[0-9]+(d|D)")) {
				// For example, "2d" gives 2 * 86,400,000 = 172,800,000 ms.
				this.duration = Long.parseLong(duration.substring(0,
						duration.length() - 1))
						* 1000 * 60 * 60 * 24;
				break;
			}

			// check hour
			if (duration.matches("[0-9]+(h|H)")) {
				this.duration = Long.parseLong(duration.substring(0,
						duration.length() - 1))
						* 1000 * 60 * 60;
				break;
			}

			// check minutes
			if (duration.matches("[0-9]+(m|M)")) {
				this.duration = Long.parseLong(duration.substring(0,
						duration.length() - 1)) * 1000 * 60;
				break;
			}

			// check Seconds
			if (duration.matches("[0-9]+(s|S)")) {
				this.duration = Long.parseLong(duration.substring(0,
						duration.length() - 1)) * 1000;
				break;
			}

		} while (false);
	}

	public String toString() {
		
		String start=null;
		
		if(this.startDate!=null)
			start=this.startDate.toString();

		return "Task@" + Integer.toHexString(System.identityHashCode(this))
				+ " "+this.name+";"+"Sequence=" + this.TASK_SEQUENCE + ";" + "Duration="
				+ this.duration+";"+"Replay="+this.replay+";Start="+start+";Next="+this.nextExecuteDate;

	}

	/**
	 * One-shot tasks lose their next date. Tasks without a start date are left unchanged.
	 */
	public void getNextExecute(){
		
		// reset nextDate
		if(this.startDate!=null && this.replay==false)
			this.nextExecuteDate=null;
		
		if(this.startDate!=null && this.replay==true){
			// Moving startDate forward makes each call continue from the previous result.
			if(this.nextExecuteDate!=null)
				this.startDate=this.nextExecuteDate;
			
			Calendar mydate = Calendar.getInstance();
			mydate.setTime(this.startDate);
			
			// Adds whole periods until the date is no earlier than now. For example, a daily 08:00
			// start three days back gives the next 08:00 still ahead.
			while(new Date().after(mydate.getTime())){
			
				if(replayDuration==Calendar.DATE)
					mydate.add(Calendar.DATE, 1);
				else if(replayDuration==Calendar.WEEK_OF_MONTH)
					mydate.add(Calendar.DATE, 7);
				else if(replayDuration==Calendar.YEAR)
				   mydate.add(Calendar.YEAR, 1);
			}
			
			this.nextExecuteDate=mydate.getTime();
		}

	}
	
	static public Date getDateFromString(String STR_DATE){
		
		if(STR_DATE==null)
			return null;
		
        DateFormat formatter = new SimpleDateFormat(DATE_FORMAT);
        
        try {
                return formatter.parse(STR_DATE);
        } catch (Exception ex){
             // The task is then kept as one without a start date, so the bad date is logged.
             Environment.getSystemLogger().error("Task start '"+STR_DATE+"' does not match "+DATE_FORMAT+" : "+ex);
             return null;
        }     
			
	}
	
}
