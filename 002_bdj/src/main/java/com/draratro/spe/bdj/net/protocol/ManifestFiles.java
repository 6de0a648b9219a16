/*
 * Reads a manifest text file in ISO-8859-1 through ManifestReader into a ConfigNode tree, where
 * each "file" node holds fileid and filename children. renameManifestFiles renames downloaded
 * files from their id to their listed name within one directory, and readManifestMap returns the
 * same id-to-name pairs as a Hashtable. renameClipFiles renames the fixed names clipinfo, m2ts and
 * mpls to caller-given names.
 */
package com.draratro.spe.bdj.net.protocol;

import com.draratro.spe.bdj.DebugLog;
import com.draratro.spe.bdj.net.ConfigNode;
import com.draratro.spe.bdj.net.ManifestReader;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.util.Hashtable;

public class ManifestFiles
{
	/**
	 * Renames each file listed in the manifest from its id to its filename inside filePath.
	 */
	public static void renameManifestFiles(String filePath, String manifFile)
	{

		ConfigNode configNodeParent = null;
		try
		{

			BufferedReader inFile = new BufferedReader(new InputStreamReader(new FileInputStream(filePath
					+ File.separator + manifFile), "ISO-8859-1"));
			ManifestReader fafr = new ManifestReader();
			configNodeParent = fafr.read(inFile);
		}
		catch (UnsupportedEncodingException e)
		{
		}
		catch (FileNotFoundException e2)
		{
		}
		catch (IOException e3)
		{
		}

		for (int j = 0; j < configNodeParent.getChildren().length; j++)
		{

			if (((ConfigNode) (configNodeParent.getChildren()[j])).getName().equals("file"))
			{

				Object[] configNodeChild = ((ConfigNode) (configNodeParent.getChildren()[j]))
						.getChildren();

				File oldName = null;
				File newName = null;

				String fileName = null;
				String fileId = null;
				// When a file node repeats fileid or filename, the last child of each kind is
				// used.
				for (int i = 0; i < configNodeChild.length; i++)
				{
					if (((ConfigNode) configNodeChild[i]).getName().equals("fileid"))
					{
						oldName = new File(filePath, ((ConfigNode) configNodeChild[i]).getLabel());
						fileId = ((ConfigNode) configNodeChild[i]).getLabel();
					}
					else if (((ConfigNode) configNodeChild[i]).getName().equals("filename"))
					{
						newName = new File(filePath + File.separator + ((ConfigNode) configNodeChild[i]).getLabel());
						fileName = ((ConfigNode) configNodeChild[i]).getLabel();
					}

				}

				// The rename happens only when both the old and the new path resolve inside
				// filePath, so a listed name like "../x" leaves the file in place.
				if (isWithinDir(filePath, oldName) && isWithinDir(filePath, newName))
				{
					oldName.renameTo(newName);
				}
			}
		}

	}

	/**
	 * newFileName needs at least three entries: index 0 for clipinfo, 1 for m2ts and 2 for mpls.
	 * Returns 0 on success.
	 */
	public static int renameClipFiles(String filePath, String newFilePath, String newFileName[])
	{
		int result = 0;
		File newFile = null;
		File oldFile = null;
		// A source that does not exist is skipped. The first failed rename returns RESULT_2 and
		// leaves earlier renames in place; newFilePath is not used.
		oldFile = new File(filePath + File.separator + "clipinfo");
		if (oldFile.exists())
		{
			newFile = new File(filePath + File.separator + newFileName[0]);
			boolean bRename = oldFile.renameTo(newFile);
			if (!bRename)
			{
				DebugLog.log("Error in renaming Clip File");
				return BDLiveClient.RESULT_2;
			}

		}
		oldFile = new File(filePath + File.separator + "m2ts");

		if (oldFile.exists())
		{
			newFile = new File(filePath + File.separator + newFileName[1]);
			boolean bRename = oldFile.renameTo(newFile);
			if (!bRename)
			{
				DebugLog.log("Error in renaming stream File");

				return BDLiveClient.RESULT_2;
			}
		}

		oldFile = new File(filePath + File.separator + "mpls");
		if (oldFile.exists())
		{
			newFile = new File(filePath + File.separator + newFileName[2]);
			boolean bRename = oldFile.renameTo(newFile);
			if (!bRename)
			{
				DebugLog.log("Error in renaming PlayList File");

				return BDLiveClient.RESULT_2;
			}
		}
		return result;

	}

	/**
	 * Builds the id-to-name map that downloadBDLiveContent passes to the DownloadClient.
	 */
	public static Hashtable readManifestMap(String filePath, String manifFile)
	{
		Hashtable idMap = new Hashtable();


		ConfigNode configNodeParent = null;
		try
		{

			BufferedReader inFile = new BufferedReader(new InputStreamReader(new FileInputStream(filePath
					+ File.separator + manifFile), "ISO-8859-1"));
			ManifestReader fafr = new ManifestReader();
			configNodeParent = fafr.read(inFile);
		}
		catch (UnsupportedEncodingException e)
		{
		}
		catch (FileNotFoundException e2)
		{
		}
		catch (IOException e3)
		{
		}

		for (int j = 0; j < configNodeParent.getChildren().length; j++)
		{

			if (((ConfigNode) (configNodeParent.getChildren()[j])).getName().equals("file"))
			{

				Object[] configNodeChild = ((ConfigNode) (configNodeParent.getChildren()[j]))
						.getChildren();

				String fileName = null;
				String fileId = null;
				for (int i = 0; i < configNodeChild.length; i++)
				{
					if (((ConfigNode) configNodeChild[i]).getName().equals("fileid"))
					{
						fileId = ((ConfigNode) configNodeChild[i]).getLabel();

					}
					else if (((ConfigNode) configNodeChild[i]).getName().equals("filename"))
					{
						fileName = ((ConfigNode) configNodeChild[i]).getLabel();
					}

				}
				// One entry per file node, keyed by file id; a repeated id overwrites the earlier
				// name.
				idMap.put(fileId, fileName);

			}
		}

		return idMap;
	}

	/**
	 * Same canonical-prefix test as in BDLiveClient: base "/a/b" accepts "/a/b/x", rejects
	 * "/a/bc", and treats resolution errors as outside.
	 */
	private static boolean isWithinDir(String baseDir, File file)
	{
		try
		{
			String base = new File(baseDir).getCanonicalPath();
			String path = file.getCanonicalPath();
			String prefix = base.endsWith(File.separator) ? base : base + File.separator;
			return path.equals(base) || path.startsWith(prefix);
		}
		catch (IOException e)
		{
			return false;
		}
	}
}
