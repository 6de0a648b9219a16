/*
 * Loads a fixed-size, bit-packed resume record from persistent storage once, when the singleton is
 * first requested, and keeps its bytes in memory. The record is a series of sections in a fixed
 * order: header, current playback, resume, main feature, VAM, topics, a reserved block and custom.
 * restoreState cuts the loaded bits into those sections and has each one apply itself.
 * composeBytes joins the sections' static encoders in the same order for writeResumeFile, and
 * getState decodes only the header. Writing does not refresh the loaded bytes, so getState and
 * restoreState keep using what was read at construction.
 */
package com.draratro.spe.bdj.patching.fox.resume;

import com.draratro.spe.bdj.DebugLog;
import com.draratro.spe.bdj.settings.PlayerSettings;
import com.draratro.spe.bdj.settings.ProjectSettings;
import com.draratro.spe.bdj.utility.BitUtils;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;

import org.dvb.io.persistent.FileAccessPermissions;
import org.dvb.io.persistent.FileAttributes;

public class ResumeFile {
	private static final int FORMAT_VERSION = 2;
	private byte[] data = null;
	private ResumeHeader headerState;
	private CurrentPlaybackStateResume currentState;
	private ResumeState resumeState;
	private MainFeatureSettings mainState;
	private VAMSettings vamState;
	private CustomState customState;
	private TopicState topicsState;
	private final static boolean DEBUG_WRITES = false;
	private final static boolean STRICT_CHECKS = false;
	private final static boolean VERIFY_READS = true;
	private final static boolean KEEP_BACKUP = true;
	private final static boolean ALLOW_CREATE = true;
	private final static boolean LOG_ENABLED = true;
	
	private static ResumeFile instance;
	
	/**
	 * The file is read once here; loadFromFile returns early when bytes are already held, and
	 * getInstance creates the singleton lazily on its first call.
	 */
	private ResumeFile() {
		this.loadFromFile();	
	}
	
	public static ResumeFile getInstance() {
		if (instance == null) {
			instance = new ResumeFile();
		}
		return instance;
	}

	public ResumeHeader getState () {
		// without a file or its data, an all-zero header is returned
		if (! this.fileExists()) return new ResumeHeader(BitUtils.zeroFill("", 216));
		try {
			if (! this.hasData()) return new ResumeHeader(BitUtils.zeroFill("", 216));
		
			BitBuffer bb = new BitBuffer(BitUtils.bytesToBitString(this.data));
			
			// The header is the first 216 bits (27 bytes) of the record; the sections after it are
			// not decoded here.
			ResumeHeader newHeaderState = new ResumeHeader(bb.extractPrefix(216));
			return newHeaderState;
		} catch (Throwable t) {
			DebugLog.logStackTrace(t);
			return new ResumeHeader(BitUtils.zeroFill("", 216));
		}
	}
	
	/**
	 * The buffer is sized to the full 101-byte record. A file shorter than that leaves the unread
	 * tail bytes zero. An empty file (read returns -1) or an exception such as a missing file
	 * leaves data null.
	 */
	private void loadFromFile() {
		if (this.hasData()) {
			return;
		}
		try {
			this.data = new byte[this.getDataLength()];
			
			FileInputStream is = new FileInputStream(this.getResumeFile());
			BufferedInputStream bis = new BufferedInputStream(is);
			int result = bis.read(data, 0, this.getDataLength());
			bis.close();
			is.close();
	    
			if (result == -1) {
				this.data = null;
			}

		} catch (Throwable t) {
			this.data = null;
			DebugLog.logStackTrace(t);
		}
	}
	
	private boolean hasData() {
		if (this.data != null) {
			return true;
		}
		return false;
	}
	
	public boolean restoreState () {
		if (! this.hasData()) {
			DebugLog.log("cannot copy into GPRs, no resume file data exists");
			return false;
		}
		
		try {
			String dataBitString = BitUtils.bytesToBitString(this.data);
			BitBuffer bb = new BitBuffer(dataBitString);
			DebugLog.log("================================================");
			DebugLog.log("================================================");
			DebugLog.log("reading in bytes");
			// Widths and order must match composeBytes: 216+144+16+152+128+16+16+120 = 808 bits,
			// which is exactly the 101 bytes loaded.
			headerState = new ResumeHeader(bb.extractPrefix(216));
			currentState = new CurrentPlaybackStateResume(bb.extractPrefix(120 + 24));
			resumeState = new ResumeState(bb.extractPrefix(16));
			mainState = new MainFeatureSettings(bb.extractPrefix(128 + 24));
			vamState = new VAMSettings(bb.extractPrefix(104 + 24));
			topicsState = new TopicState(bb.extractPrefix(16));
			// reserved section
			bb.extractPrefix(16);
			customState = new CustomState(bb.extractPrefix(104+16));
			DebugLog.log("================================================");
			DebugLog.log("================================================");
			headerState.dump();
			
			// All sections are parsed before any is applied, so a parse failure applies nothing. A
			// failure during these apply steps leaves the earlier sections applied and returns
			// false.
			currentState.restoreState();
			resumeState.restoreState();
			mainState.restoreState();
			vamState.restoreState();
			topicsState.resetTopic();
			customState.apply();
		} catch (Throwable t) {
			DebugLog.logStackTrace(t);
			return false;
		}
		return true;
	}
		
	public boolean fileExists() {
		try {
			File file = this.getResumeFile();
			return file.exists();
		} catch (Throwable t) {
			DebugLog.logStackTrace(t);
			return false;
		}
	}
	
	public void deleteFile() {
		try {
			File f = this.getResumeFile();
			f.delete();
		} catch (Throwable t) {
			DebugLog.logStackTrace(t);
		}
	}
	
	public void writeResumeFile() {
		File resumeF = this.getResumeFile();
		try {
			DebugLog.log("writeResumeFile called");
			// Deleting first means a fresh file is created, so its permissions can be set before
			// any bytes are written.
			if (resumeF.exists()) {
				resumeF.delete();
			}
			DebugLog.log("resume file: " + resumeF.getPath());
			if (resumeF.getParentFile() != null) resumeF.getParentFile().mkdirs(); // the profile folder is not there on a first run
			resumeF.createNewFile();
			FileAttributes fa = FileAttributes.getFileAttributes(resumeF);
			DebugLog.log("fa.getPermissions().toString()" + fa.getPermissions().toString());
			// With the DVB argument order, this denies world read and write and grants read and
			// write to the organisation and the application.
			fa.setPermissions(new FileAccessPermissions(false, false, true, true, true, true));
			// A failure to apply the attributes is only logged; the write still goes ahead.
			try {
				fa.setFileAttributes(fa, resumeF);
			} catch (Throwable t) {
				DebugLog.logStackTrace(t);
			}
			
			FileOutputStream fos = new FileOutputStream(resumeF);
			BufferedOutputStream bos = new BufferedOutputStream(fos);
			// The bytes come from the sections' current static state, not from the data loaded at
			// construction.
			byte[] bytes = composeBytes();
			bos.write(bytes);
			bos.flush();
			bos.close();
			fos.close();
			DebugLog.log("writeResumeFile completed");
		} catch (Throwable t) {
			DebugLog.logStackTrace(t);
			try {
				// don't leave a partially written file behind
				if (resumeF.exists()) {
					resumeF.delete();
				}
			} catch (Throwable t2) {
			}
		}
	}
	
	/**
	 * The section order mirrors restoreState. The logged "== n" figures are the expected byte
	 * counts (27, 18, 2, 19, 16, 2, 2, 15), which sum to the 101 bytes that loadFromFile reads.
	 * The reserved block is written as 16 zero bits.
	 */
	public byte[] composeBytes() {
		StringBuffer sb = new StringBuffer();
		String header = ResumeHeader.encodeBits();
		String current = CurrentPlaybackStateResume.toBitString();
		String resume = ResumeState.toBitString();
		String main = MainFeatureSettings.toBitString();
		String vam = VAMSettings.toBitString();
		String topic = TopicState.encodeBits();
		String reserved = "0000000000000000";
		String custom = CustomState.encodeBits();
		
		DebugLog.log("================================================");
		DebugLog.log("================================================");
		DebugLog.log("compose resume file bytes called. looks like:");
		DebugLog.log("header bytes = " + header + ", length: " + (header.length() / 8) + " == " + 27);
		DebugLog.log("current bytes = " + current + ", length: " + (current.length() / 8) + " == " + 18);
		DebugLog.log("resume bytes = " + resume + ", length: " + (resume.length() / 8) + " == " + 2);
		DebugLog.log("main bytes = " + main + ", length: " + (main.length() / 8)+ " == " + 19);
		DebugLog.log("vam bytes = " + vam + ", length: " + (vam.length() / 8)+ " == " + 16);
		DebugLog.log("topics bytes = " + topic + ", length: " + (topic.length() / 8)+ " == " + 2);
		DebugLog.log("reserved bytes = " + reserved + ", length: " + (reserved.length() / 8)+ " == " + 2);
		DebugLog.log("custom bytes = " + custom + ", length: " + (custom.length() / 8)+ " == " + 15);

		sb.append(header);
		sb.append(current);
		sb.append(resume);
		sb.append(main);
		sb.append(vam);
		sb.append(topic);
		sb.append(reserved);
		sb.append(custom);
		// When every section has its expected width, the 808-character bit string packs into 101
		// bytes.
		byte[] bytes = BitUtils.bitStringToBytes(sb.toString());
		
		return bytes;
	}
	
	/**
	 * 101 is 808 bits divided by 8, the sum of the section widths parsed in restoreState.
	 */
	private int getDataLength () {
		// total size of all sections in bytes
		return 101;
	}
	
	/**
	 * In emulation the file is named after the title in the working directory. On a player it sits
	 * under the persistent root in the profile folder, as root/profile/title.rif.
	 */
	private File getResumeFile () {
		if (ProjectSettings.isEmulated()) {
			return new File(PlayerSettings.getInstance().getTitleName() + ".rif");
		} else {
			return new File(PlayerSettings.getInstance().getPersistentRoot(), PlayerSettings.getInstance().getProfileName() + File.separator + PlayerSettings.getInstance().getTitleName() + ".rif");
		}
	}
	
	/**
	 * In emulation this resolves to the same path as getResumeFile; otherwise it is a fixed
	 * resume.rif in the profile folder.
	 */
	private File getBackupFile () {
		if (ProjectSettings.isEmulated()) {
			return new File(PlayerSettings.getInstance().getTitleName() + ".rif");
		} else {
			return new File(PlayerSettings.getInstance().getPersistentRoot(), PlayerSettings.getInstance().getProfileName() + File.separator + "resume.rif");
		}
	}
}
