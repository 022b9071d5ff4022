/*
 * Watches an incoming folder for zip archives of SMF record files. For each new archive it moves
 * the archive aside, unzips it and feeds the contained files through populate, reduce, search-load
 * and report steps, grouped by LPAR prefix. main sets the shared static logger and content object,
 * processes entries already present, then blocks in watchIncoming, which hands each event to
 * processEvent and on to processFiles. processFiles clears the work directories, trims the
 * processed archive folder against a free-space threshold, waits for the copy to settle, then
 * expands and dispatches. Every work directory sits beside the scan folder and is reached through
 * "/..".
 */
package com.midadex.lang.smf.batch;

import com.midadex.framework.batch.LocalLogger;
import com.midadex.framework.constants.CoreConstants;
import com.midadex.framework.enumeration.PrintStatus;
import com.midadex.framework.log.CoreLogger;
import com.midadex.framework.smf.SmfContent;
import com.midadex.framework.smf.SmfContentScanParameters;
import com.midadex.framework.smf.SmfRdbContent;

import java.io.File;
import java.io.IOException;
import java.nio.file.FileStore;
import java.nio.file.FileSystems;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardWatchEventKinds;
import java.nio.file.WatchEvent;
import java.nio.file.WatchKey;
import java.nio.file.WatchService;
import java.nio.file.attribute.BasicFileAttributes;
import java.nio.file.attribute.FileTime;
import java.text.NumberFormat;
import java.util.Date;
import java.util.SortedMap;
import java.util.TreeMap;
import java.util.function.Consumer;

import net.lingala.zip4j.ZipFile;

import org.apache.commons.io.FileUtils;
import org.apache.commons.lang3.StringUtils;

public class SmfElkLink implements CoreConstants {
	private static final String _CSV = "/../csv";
	private static final String _SMF42 = "SMF42";
	private static final String _SMF30 = "SMF30";
	private static final String _LPAR = "LPAR";
	private static final String _FILE_UNZIPPED = "File unzipped";
	private static final String _WATCHING_FOLDER = "Watching folder : ";
	private static final String _FILE_NAME = " file name ";
	private static final String _KIND = " kind ";
	private static final String _FILE_RENAMED_AND_MOVED_SUCCESSFULLY = "File renamed and moved successfully";
	private static final String _UNZIPPING_FILE = "Unzipping file...";
	private static final String _FAILED_TO_MOVE_THE_FILE = "Failed to move the file";
	private static final String _INCOMING_TMP = "/../incoming-tmp";
	private static final String _INCOMING_PROCESSED = "/../incoming-processed";
	/**
	 * Set once in main, and every other method writes through it, so main must run before any of
	 * them.
	 */
	private static LocalLogger logger = null;
	/**
	 * Built in main from the parsed scan parameters and shared by the SMF30 steps and the SMF42
	 * steps.
	 */
	private static SmfContent smfContent = null;
	
    public static void main(String[] args) throws IOException{
    	logger = new LocalLogger(PrintStatus.FILE_ECHO);
    	String folder = null;
    	// The arguments are the folder, the config file and the Excel template, in that order;
    	// each missing one falls back to a fixed default, and backslashes become forward slashes.
    	if(args.length == 0) {
        	folder = "/Users/jdoe/stand-alone/stand-alone-bpi/incoming";
       	} else {
       		folder = args[0].replace("\\", "/");
    	}
    	String configFileName = null;
    	if(args.length>1) {
    		configFileName = args[1].replace("\\", "/");
    	} else {
        	configFileName =  "/Users/jdoe/stand-alone/stand-alone-bpi/json/load30.json";
   	}
    	String excelTempalteFileName = null;
    	if(args.length>2) {
    		excelTempalteFileName = args[2].replace("\\", "/");
    	} else {
    		excelTempalteFileName =  "/Users/jdoe/stand-alone/stand-alone-smf-elk/template/vsam-usage-report-vtemplate-v1.1.xlsx";
    	}
    	
    // process current files
    	SmfContentScanParameters parms = ParamHelper.getParameters(logger, configFileName);
    	smfContent = new SmfRdbContent(logger,parms);
    	logger.println("Scan Folder              : " + folder);
    	logger.println("Scan config File Name    : " + configFileName);
    	logger.println("Excel Template File Name : " + excelTempalteFileName);
    
    	File dirExpanded = new File(folder);
    	// list returns null when the folder is missing or unreadable, so startup processing is
    	// skipped and watching still starts.
    	String[] list = dirExpanded.list();
    	if(list != null) {
	    	for(String fileName : list) {
	    		if(!fileName.startsWith(".")) // skip hidden entries
	    			processFiles(folder,configFileName, StandardWatchEventKinds.ENTRY_CREATE, Paths.get(fileName),excelTempalteFileName,parms);
	    	}
	    }
    	// Blocks until the watch thread is interrupted or registration fails; only then is the
    	// logger closed.
    	watchIncoming(folder,configFileName,excelTempalteFileName,parms);
    	logger.close();
    }

    public static void watchIncoming(String folder,String configFileName, String excelTempalteFileName, SmfContentScanParameters parms) {
    	logger.println(_WATCHING_FOLDER + folder);
        Path filePath = Paths.get(folder);
        WatchService watchService;
        try {
            watchService = FileSystems.getDefault().newWatchService();
            filePath.register(watchService,
            		StandardWatchEventKinds.ENTRY_CREATE,
            		StandardWatchEventKinds.ENTRY_DELETE,
            		StandardWatchEventKinds.ENTRY_MODIFY);
        } catch (IOException e) {
        	CoreLogger.captureException(e);
            return;
        }
        // take blocks until events are queued; reset must be called after draining, or the key is
        // not signalled again and no further events arrive.
        for(;;) {
        	WatchKey key;
            try { 
               key = watchService.take();
            } catch (InterruptedException ex) {
                return;
            }
            for(WatchEvent <?> event : key.pollEvents()) {
            	processEvent(folder,configFileName,excelTempalteFileName, event, parms);
            }
            key.reset();
        }
    }

	public static void processEvent(String folder, String configFileName, String excelTempalteFileName, WatchEvent<?> event, SmfContentScanParameters parms) {
		WatchEvent.Kind<?> kind = event.kind();
		logger.println(new Date() + _KIND + kind.name());
		// Overflow events carry no file name, so there is nothing to cast or process.
		if (kind == StandardWatchEventKinds.OVERFLOW) return;
		Path path = (Path) event.context();
		Path fileNameSource = path.getFileName();
		processFiles(folder, configFileName, kind, fileNameSource,excelTempalteFileName,parms);
	}
    
    
    
	public static void processFiles(String scanFolder, String configFileName, WatchEvent.Kind<?> kind, Path fileNameSource, String excelTempalteFileName, SmfContentScanParameters parms) {
		logger.println(new Date() + _FILE_NAME + fileNameSource);
		// Only creation starts work; delete and modify events are just logged.
		if (kind.equals(StandardWatchEventKinds.ENTRY_CREATE)) {
			// Paths resolve beside the scan folder, e.g. "/data/incoming" gives
			// "/data/incoming/../csv", which is "/data/csv".
			String processedTmp = scanFolder + _INCOMING_TMP;
			String csvDir = scanFolder + _CSV;
			String processedDir = scanFolder + _INCOMING_PROCESSED;
			String target = processedDir+"/"+fileNameSource.getFileName();
			
			try {
				// The output and expansion folders are emptied for each archive, so results from
				// the previous archive never mix in; the processed folder is only created and then
				// trimmed by free space.
				clearDirectory(csvDir);
				File processedDirectory = new File(processedDir);
				processedDirectory.mkdir();
				purgeFileSystem(processedDir, parms);
				clearDirectory(processedTmp);
				
				String source = scanFolder+"/"+fileNameSource;
				// The creation event comes as a copy starts, so the archive is moved once its size
				// holds for a second.
				long size;
				// Example: a length of 0 and then 4096 a second later repeats the loop; two equal
				// readings end it.
				do {
					size = new File(source).length();
					Thread.sleep(1000);
				} while (size != new File(source).length());
				Path temp = 
						Files.move(Paths.get(source), Paths.get(target));
				if(temp != null)
				{
					// target is the moved archive, and its contents land in the emptied temporary
					// folder.
					copyAndExpand(scanFolder, processedTmp, target);
				    SortedMap<String,SortedMap<String,Path>> fileNames = new TreeMap<String,SortedMap<String,Path>>();
				    File dirExpanded = new File(processedTmp);
				    logger.println("Expanded Directory :  " + dirExpanded.getCanonicalPath());					
					Files.walk(Paths.get(processedTmp))
							.filter(file -> Files.isRegularFile(file))
							.forEach(new Consumer<Path> () {
								@Override
								public void accept(Path path) {
									logger.println("Expanded File Path :  " + path);
									Path fileName = path.getFileName();
									String pathText = fileName.toString();
									logger.println("Expanded File Name :  " + fileName);
									logger.println("Expanded Path Name :  " + pathText);
									// Skips names containing "._" and names without "LPAR"; the
									// first five characters form the group key, e.g.
									// "LPAR1.SMF30_X" groups under "LPAR1".
									if(pathText.contains("._") || (!pathText.contains(_LPAR))) return;
									String lpar = pathText.substring(0,5);
									if(!fileNames.containsKey(lpar)) {
										// A group is created for any LPAR file, even one that is
										// neither SMF30 nor SMF42, so such a group still yields a
										// report.
										fileNames.put(lpar, new TreeMap<String,Path>());
									}
									if(pathText.contains(_SMF30) || pathText.contains(_SMF42)) {
										fileNames.get(lpar).put(pathText,path);
									}
								}
							});
					SmfContentDbPopulate30 smf30 = new SmfContentDbPopulate30(logger,smfContent);
					SmfContentDbPopulate42 smf42 = new SmfContentDbPopulate42(logger);
					BatchReductType30 brt30 = new BatchReductType30(logger);
					BatchReductType42 brt42 = new BatchReductType42(logger);		
					BatchElasticSearchType30 bes30 = new BatchElasticSearchType30(logger);
					BatchElasticSearchType42 bes42 = new BatchElasticSearchType42(logger);	
					BatchGenerateUsageReport bgr = new BatchGenerateUsageReport(logger);
					// TreeMap keys keep both the LPAR groups and the file names in sorted order,
					// so processing order is deterministic.
					for(String lpar : fileNames.keySet()) {
						SortedMap<String,Path> map = fileNames.get(lpar);
						// Each SMF file overwrites the suffix, so the report name uses the suffix
						// of the last file processed in the group, or "UNKNOWN" if the group has
						// none; e.g. "LPAR1.SMF30_ABC" gives "_ABC", trimmed to "ABC", and the
						// report "csv/LPAR1-ABC-usage.csv".
						String postFix = "UNKNOWN";
						for(String pathText : map.keySet()) {
							try {
								if(pathText.contains(_SMF30)) {
									postFix = StringUtils.substringAfter(pathText,_SMF30);
									smf30.process(configFileName,pathText,map.get(pathText),smfContent);
									brt30.process(configFileName, pathText, smfContent);
									bes30.process(configFileName, "json/" + lpar + "-elasticsearch-load30.json");
								} else if(pathText.contains(_SMF42)){
									postFix = StringUtils.substringAfter(pathText,_SMF42);
									smf42.process(configFileName, pathText, map.get(pathText), smfContent);
									brt42.process(configFileName, pathText, smfContent);
									bes42.process(configFileName, "json/" + lpar + "-elasticsearch-load42.json");
								}
								if(postFix.startsWith("_")) postFix = postFix.substring(1);
							} catch (Exception e) {
								CoreLogger.captureException(e);
							}
						}
						bgr.process(configFileName, "csv/" +lpar+"-" + postFix + "-usage.csv", excelTempalteFileName);
					}
				} else
				{
					logger.println(_FAILED_TO_MOVE_THE_FILE);
				}
			} catch (Exception e) {
				logger.println(e.getClass().getName());
				logger.println(e.getMessage());
				CoreLogger.captureException(e);
			}
		}
	}

	/**
	 * Collects every processed file keyed by last-modified milliseconds, then deletes from the
	 * largest key downward while usable space stays under the configured minimum.
	 */
	private static void purgeFileSystem(String processedDir, SmfContentScanParameters parms) throws IOException {
		long freeSpace = checkFileSystemSize(parms);
		SortedMap<Long,Path> mapProcessed = new TreeMap<>();
		Files.walk(Paths.get(processedDir))
		.filter(file -> Files.isRegularFile(file))
		.forEach(new Consumer<Path> () {
			@Override
			public void accept(Path path) {
				try {
					BasicFileAttributes attr = Files.readAttributes(path, BasicFileAttributes.class);
					FileTime lastModifiedTime = attr.lastModifiedTime();
					long timeInMills = lastModifiedTime.toMillis();
					mapProcessed.put(timeInMills,path);
					logger.println("File Path :  " + path + " Last Modified Time: " + lastModifiedTime);
				} catch (IOException e) {
					logger.reportException(e);
				}
			}
		});
		freeSpace = checkFileSystemSize(parms);
		// The space is measured again after each deletion, so the loop ends as soon as the
		// threshold is met or no collected files remain.
		while(!mapProcessed.isEmpty() && freeSpace < parms.getMinimumStorageThreshold()) {
			Long lastKey = mapProcessed.lastKey();
			Path pathToDelete = mapProcessed.get(lastKey);
			logger.println("Delete File : " + pathToDelete);
			try {
					FileUtils.forceDelete(pathToDelete.toFile());
					mapProcessed.remove(lastKey);
			} catch (Exception e) {
				logger.reportException(e);
				// Stops on the first deletion failure, so the loop does not retry the same file
				// over and over.
				break;
			}
			freeSpace = checkFileSystemSize(parms);
		}
	}

	/**
	 * Returns the usable bytes of the first root whose name starts with the configured root
	 * prefix; if none matches or every query fails, it returns 0, which the purge loop reads as no
	 * free space.
	 */
	public static long checkFileSystemSize(SmfContentScanParameters parms) {
		NumberFormat nf = NumberFormat.getNumberInstance();
		for(Path root : FileSystems.getDefault().getRootDirectories() ){
			String path = root.toString();
			logger.println("Root Path : " + path);
			if(path.startsWith(parms.getFileSystemRoot())) {
		        try {
		            FileStore store = Files.getFileStore(root);
		            long usableSpace = store.getUsableSpace();
					String spaceAvailable = nf.format(usableSpace);
					logger.println("Total Size      =" + StringUtils.leftPad(nf.format(store.getTotalSpace()),16," "));
					logger.println("Space Available =" + StringUtils.leftPad(spaceAvailable,16," "));
					logger.println("Threshold Size  =" + StringUtils.leftPad(nf.format(parms.getMinimumStorageThreshold()),16," "));
					return usableSpace;
		        } catch (IOException e) {
		        	logger.println("Error Querying Space: " + e.toString());
		        }
			}
		}
		return 0l;
	}

	public static void clearDirectory(String csvDir) throws IOException {
		// mkdir returns false when the directory already exists, in which case it is deleted with
		// its contents and made anew, so an existing directory always ends empty.
		if(!new File(csvDir).mkdir()) {
			FileUtils.deleteDirectory(new File(csvDir));
			new File(csvDir).mkdir();
		}
	}

	/**
	 * Extracts the whole archive at target into processedTmp with zip4j; folder is only used for
	 * the log message.
	 */
	public static void copyAndExpand(String folder,String processedTmp, String target) throws IOException {
		logger.println(_FILE_RENAMED_AND_MOVED_SUCCESSFULLY);
		logger.println(_UNZIPPING_FILE);
		ZipFile zipFile = new ZipFile(target);
		zipFile.extractAll(processedTmp);
		zipFile.close();
		logger.println(_FILE_UNZIPPED);
		logger.println(_WATCHING_FOLDER + folder);
	}

    	
    }
