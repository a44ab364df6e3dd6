/*
 * Scheduled job that compresses rotated log files in the log folder and files the archives into
 * per-date subfolders. execute first lists the files accepted by LogFileFilter, zips each one
 * beside itself and deletes the source. It then rescans the whole folder, takes a date from each
 * .zip name through getLogDateFolderName and moves the archive into a folder named after that
 * date. If a move fails, it retries once under a name with a random suffix. Errors are logged
 * rather than thrown, and execute returns null.
 */
package com.zalraria.framework.vulcan.plugin;

import com.zalraria.common.util.ZipFile;
import com.zalraria.framework.skeleton.Environment;
import com.zalraria.framework.skeleton.annotation.Schedule;
import com.zalraria.framework.skeleton.define.SkeletonException;
import com.zalraria.framework.vulcan.VulcanBaseProcess;
import com.zalraria.framework.vulcan.VulcanCore;

import java.io.File;
import java.io.FileFilter;
import java.util.HashMap;
import java.util.Random;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.log4j.Logger;

@Schedule("ZipLogFile")
public class ZipLogOldFile extends VulcanBaseProcess
{
    private Logger logSystem = Environment.getSystemLogger();

    public String execute(HashMap initParameters) throws SkeletonException
    {
        File logFolder = new File(Environment.LOG_PATH) ;
        if(!logFolder.exists())
        {
            logSystem.error("ZipLogOldFile : Log path not found ") ;
            // A missing log folder is logged and the job ends without doing anything.
            return null ;
        }
        // to zip file
        File[] listLogFile = logFolder.listFiles(new ZipLogOldFile.LogFileFilter()) ;
        for(File logFile:listLogFile)
        {
            logSystem.info("Zip log :" + logFile.getName()) ;
            try
            {
                ZipFile.doZip(logFile.getAbsolutePath() + ".zip" ,logFile.getAbsolutePath()) ;
                // Delete is reached only when doZip returns without throwing, so a log whose zip
                // failed stays in place for the next run.
                logFile.delete() ;
            }
            catch(Exception err)
            {
                logSystem.error("Zip file error '" + logFile.getName() + "' :" + err) ;
            }
        }
        
        
        // move zipped logs into per-date folders
        listLogFile = logFolder.listFiles();
        // This rescan covers every file in the folder, so it also picks up .zip files left behind
        // by earlier runs.
        for(File logFile:listLogFile)
        {
            if(logFile.getName().endsWith(".zip"))
            {
                String dateFolder = this.getLogDateFolderName(logFile.getName());
                String folderSpliter = "/";
                // A value of 1 switches the separator to a backslash; any other value keeps the
                // forward slash.
                if(VulcanCore.OPERAING_SYSTEM == 1) 
                    folderSpliter = "\\";
                // Archives whose names carry no yyyy-MM-dd date stay in the log folder.
                if(dateFolder != null)
                {
                    File dFolder = new File(logFolder.getAbsolutePath() + folderSpliter + dateFolder);
                    if(!dFolder.exists() || !dFolder.isDirectory())
                    {
                        dFolder.mkdirs() ;
                    }
                    if(logFile.renameTo(new File (dFolder,logFile.getName())))
                        logSystem.info("Move log file " + logFile.getAbsolutePath() + " to " + dFolder.getAbsolutePath());
                    else
                    {
                        logSystem.error("Cannot move " + logFile.getAbsolutePath() + " to " + dFolder.getAbsolutePath());
                        // Drops the four-character ".zip" suffix, so "system.log.x.zip" becomes
                        // "system.log.x". The remainder of nextInt()%100 keeps the sign of
                        // nextInt(), so the suffix runs from -99 to 99, for example
                        // "system.log.x--42.zip".
                        String newLogName = logFile.getName().substring(0,logFile.getName().length() - 4);                       
                        newLogName = newLogName + "-" + new Random().nextInt()%100 + ".zip" ;
                        if(logFile.renameTo(new File (dFolder,newLogName)))
                            logSystem.info("Move log file " + logFile.getAbsolutePath() + " to " + dFolder.getAbsolutePath() + "(" +  newLogName+")");
                        else
                            logSystem.error("Cannot move " + logFile.getAbsolutePath() + " to " + dFolder.getAbsolutePath());
                    }
                }                
            }
        }
        
        
        return null ;
    }
    
    public static class LogFileFilter implements FileFilter
    {
        private final String[] okFileNames = new String[] {"system","access","transaction","system.error"};

        @Override
        public boolean accept(File file) 
        {
            for(String name:okFileNames)
            {
                // The check ignores case and needs a listed name followed by ".log." anywhere in
                // the file name. Any name containing ".zip" is rejected, so archives are never
                // zipped again.
                if(file.getName().toLowerCase().indexOf(name +".log.") >= 0)
                {
                    if(file.getName().toLowerCase().indexOf(".zip") == -1)
                        return true;
                }
            }
            return false;
        }
        
    }
    
    private String getLogDateFolderName(String fileName)
    {
        String yy = "(\\d{4})";
        String mm = "(\\d{2})";
        String dd = "(\\d{2})";
        String sep = "-";
        
        String format = yy +  sep + mm + sep + dd;

        // find takes the first match anywhere in the name, so "access.log.2023-07-14" gives
        // "20230714".
        Pattern datePattern = Pattern.compile(format);
        Matcher dateMatcher = datePattern.matcher(fileName);
        if (dateMatcher.find()) {
            return dateMatcher.group(1) + dateMatcher.group(2) + dateMatcher.group(3);
        } else {
            return null;
        }
    }
}
