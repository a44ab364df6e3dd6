/*
 * Compresses each matching system, access or transaction log in the configured log path into a
 * sibling zip and deletes the original. It then scans the path again and files every top-level zip
 * into a folder named from the first date found in its name. Archives from this run and any
 * earlier ones left in place are handled alike. Nothing is returned and failures are only logged.
 */
package com.zalraria.framework.vulcan.schedule;

import com.zalraria.common.util.ZipFile;
import com.zalraria.framework.skeleton.Environment;
import com.zalraria.framework.skeleton.annotation.Bone;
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

@Bone("ZipLogOldFile")
public class ZipLogOldFile extends VulcanBaseProcess {

	private Logger logger = Environment.getSystemLogger();

	public ZipLogOldFile() {

	}

	/**
	 * Zips the system, access and transaction logs in the log path, then moves
	 * every zip file into a sub directory named after the date in its file name.
	 */
	public String execute(HashMap param) throws SkeletonException {

		File path = new File(Environment.LOG_PATH);
		if (!path.exists()) {
			logger.error("ZipLogOldFile : Log path not found ");
			return null;
		}

		// The filter also rejects names containing ".zip", so archives already made are not zipped
		// again.
		File[] logfile = path.listFiles(new LogFileFilter());
		for (File log : logfile) {

			logger.info("Zip log :" + log.getName());
			try {
				ZipFile.doZip(log.getAbsolutePath() + ".zip", log.getAbsolutePath());
				// The original is removed only when doZip returned without throwing.
				log.delete();
			} catch (Exception e) {
				logger.error("Zip file error '" + log.getName() + "' :" + e);
			}

		}

		// put zip file
		File[] listfile = path.listFiles();
		for (File file : listfile) {

			if (file.getName().endsWith(".zip")) {

				// date
				String name = file.getName();
				Pattern p = Pattern.compile("(\\d{4})-(\\d{2})-(\\d{2})");
				Matcher m = p.matcher(name);

				// parse date
				String date = null;
				if (m.find()) {
					// The dashes are dropped, so a name holding yyyy-mm-dd yields an eight-digit
					// folder; zips with no such date stay where they are.
					date = m.group(1) + m.group(2) + m.group(3);
				}

				// 1 means Windows
				String s = "/";
				// A value of 1 switches the separator to a backslash.
				if (VulcanCore.OPERAING_SYSTEM == 1) {
					s = "\\";
				}

				// move
				if (date != null) {

					File dir = new File(path.getAbsolutePath() + s + date);
					if (!dir.exists() || !dir.isDirectory()) {
						dir.mkdirs();
					}

					if (file.renameTo(new File(dir, file.getName()))) {
						logger.info("Move log file " + file.getAbsolutePath() + " to " + dir.getAbsolutePath());
					} else {
						logger.error("Cannot move " + file.getAbsolutePath() + " to " + dir.getAbsolutePath());

						// Removes the trailing ".zip", four characters.
						String tempname = file.getName().substring(0, file.getName().length() - 4);
						// The remainder keeps the sign of nextInt, so the suffix ranges from -99
						// to 99 and may add a second dash.
						String newname = tempname + "-" + (new Random().nextInt() % 100) + ".zip";
						if (file.renameTo(new File(dir, newname))) {
							logger.info("Move log file " + file.getAbsolutePath() + " to " + dir.getAbsolutePath()
									+ "(" + newname + ")");
						} else {
							logger.error("Cannot move " + file.getAbsolutePath() + " to " + dir.getAbsolutePath());
						}

					}
				}

			}
		}

		return null;
	}

	public static class LogFileFilter implements FileFilter {

		private final String keywords[] = { "system", "access", "transaction" };

		public boolean accept(File file) {

			for (String k : keywords) {
				// Matching ignores case, and the keyword must be followed by ".log.".
				if (file.getName().toLowerCase().indexOf(k + ".log.") >= 0) {
					if (file.getName().toLowerCase().indexOf(".zip") == -1)
						return true;
				}
			}
			return false;
		}
	}

}
