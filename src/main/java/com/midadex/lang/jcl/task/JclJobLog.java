/*
 * Scans job logs line by line. A line with "STARTED" names the job, and later lines containing "-"
 * plus that name are step lines: their leading HH.MM.SS time gives the step start, and the gap
 * from the previous time stamp gives its duration. A " TOP OF DATA " line resets all state for the
 * next log. The collected LogItems are then written as quoted CSV rows to the default output.
 */
package com.midadex.lang.jcl.task;

import com.midadex.framework.TaskStatus;
import com.midadex.framework.adapter.IEnvironment;
import com.midadex.framework.core.IAdapterInput;
import com.midadex.framework.core.IAdapterOutput;
import com.midadex.framework.core.IFrameworkGraphene;
import com.midadex.framework.utilities.FileWalker;
import com.midadex.framework.utilities.IntegerUtilities;
import com.midadex.lang.jcl.singleton.LogItem;

import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.StringUtils;

public class JclJobLog implements IFrameworkGraphene
{
	enum ProcessingStatus
	{
		STARTED, JOB_FOUND, NONE
	}

	@Override
	public TaskStatus execute(IAdapterInput source, IAdapterOutput target, IEnvironment parm) throws Exception
	{
		FileWalker fw = new FileWalker(source.getStream());
		ProcessingStatus status = ProcessingStatus.NONE;
		String name = null;
		String name0 = null;
		int delta = 0;
		int lastTime = -1;
		List<LogItem> items = new ArrayList<LogItem>();

		while (fw.hasNext())
		{
			String line = fw.next().trim();
			if (line.contains(" TOP OF DATA "))
			{
				status = ProcessingStatus.NONE;
				lastTime = -1;
				delta = 0;
				name = null;
				name0 = null;
				continue;
			}

			// Once STARTED, only a " TOP OF DATA " line returns to NONE, so a second STARTED line
			// in the same section is not taken as a new job.
			if (status == ProcessingStatus.STARTED)
			{
				if (line.contains("-JOBNAME"))
				{
					String time = StringUtils.substringBefore(line, " ");
					int seconds = getSeconds(time);
					// A "-JOBNAME" line resets the reference time; if its time does not parse,
					// lastTime becomes -1 and the next step gets a zero duration.
					lastTime = seconds;

				}
				else if (line.contains(name))
				{
					// step line: time stamp followed by the job name and the step
					String time = StringUtils.substringBefore(line, " ");
					// Up to 18 characters after the job name hold the step name and, after a
					// space, the proc step.
					String step = StringUtils.substring(StringUtils.substringAfter(line, name).trim(), 0, 18);

					int seconds = getSeconds(time);
					if (seconds != -1)
					{
						if (lastTime == -1)
						{
							delta = 0;
						}
						else
						{
							delta = seconds - lastTime;
						}

						// Formats the gap as H:MM:SS; for example, 3725 seconds becomes "1:02:05".
						String deltaText = (delta / 3600) + ":" + StringUtils.leftPad("" + (delta % 3600)/60, 2, "0") + ":" + StringUtils.leftPad("" + (delta % 60), 2, "0");

						String procStep = "";
						if(step.contains(" "))
						{
							procStep = StringUtils.substringAfter(step, " ").trim();
							step = StringUtils.substringBefore(step, " ").trim();
						}

						// Dots in the time stamp become colons, so "10.15.30" is stored as
						// "10:15:30".
						items.add(new LogItem(name0, step, procStep, deltaText, time.replace(".", ":")));
						lastTime = seconds;
					}
				}
			}
			else
			{
				if (line.contains("STARTED"))
				{
					// the job name is the last word before "STARTED"
					status = ProcessingStatus.STARTED;
					name0 = StringUtils.substringAfterLast(StringUtils.substringBefore(line, "STARTED").trim(), " ");
					name = "-" + name0;
				}
			}
		}

		PrintWriter out = target.getPrintWriter();

		out.println("\"Step Name\",\"Step Name\",\"Proc Step\",\"Duration\",\"Start Time\",\"Programs\",\"DSN\"");
		for (LogItem item : items)
		{
			out.println("\"" + item.getJobName() + "\",\"" + item.getStepName() + "\",\"" + item.getProcStep() + "\",\"" + item.getDelta() + "\",\""
					+ item.getTime() + "\",\"" + item.getPgms() + "\",\"" + item.getDSN().keySet() + "\"");
		}

		return new TaskStatus();
	}

	/**
	 * Converts a time of the form HH.MM.SS to seconds, or -1 if it has another form.
	 */
	private int getSeconds(String time)
	{
		int seconds = -1;
		String[] timing = time.split("\\.");

		if(timing.length == 3)
		{
			// For example, "01.02.05" gives 3600 + 120 + 5 = 3725.
			seconds = IntegerUtilities.getValue(timing[0]) * 3600 +
					  IntegerUtilities.getValue(timing[1]) * 60 +
					  IntegerUtilities.getValue(timing[2]) ;
		}

		return seconds;
	}
}
