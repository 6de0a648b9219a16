package com.draratro.spe.bdj.net.protocol;

import com.draratro.spe.bdj.Logger;
import com.draratro.spe.bdj.net.NetSession;
import com.draratro.spe.bdj.net.ServerConnection;

import java.io.File;
import java.io.InputStream;

/**
 * One BD-Live request: the server address and the disc's ids, the handshake (compute, the
 * server check) and the download of the offered content into the binding-unit folder
 * (negotiate). Progress counts every step, so a waiting caller can see the request is alive.
 * Results: 0 done, otherwise the error code of the failing step.
 */
public class BdLiveRequest
{
    private static final String XML_CONTENT_TYPE = "text/xml;charset=UTF-8";
    private static final String FILE_CONTENT_TYPE = "application/octet-stream";

    public String serverUrl;
    public String bdjDiscId;
    public String bdjOrgId;
    public String discContentId;
    public int version;
    public String path;
    public boolean skipSpaceCheck;

    /**
     * Volatile so a waiting thread sees each count. The increment itself is not atomic.
     */
    private volatile long progress = 0;
    /**
     * -1 until the first response. Afterwards it is the length reported by the latest response, -1
     * when the server gives none.
     */
    private long contentLength = -1;
    /** The handshake is made once; the download after a check goes on in the same session. */
    private NetSession session;

    public BdLiveRequest(String serverUrl, String discId, String orgId, String contentId, int version, String path, boolean skipSpaceCheck)
    {
        this.serverUrl = serverUrl;
        this.bdjDiscId = discId;
        this.bdjOrgId = orgId;
        this.discContentId = contentId;
        this.version = version;
        this.path = path;
        this.skipSpaceCheck = skipSpaceCheck;
    }

    public long getProgress() { return progress; }

    public void updateProgress() { progress++; }

    public void reportProgress() { progress++; }

    /** Checks the server: runs the handshake. */
    public int compute()
    {
        if (session == null) session = new NetSession(this);
        // The session is created once and reused by negotiate(). A null digest is taken as a
        // failed handshake, and its error code is returned.
        return session.getDigest() == null ? session.getErrorCode() : 0;
    }

    /** Runs the handshake, asks for the application and downloads its files. */
    public int negotiate()
    {
        if (session == null) session = new NetSession(this);
        if (session.getDigest() == null) return session.getErrorCode();
        try
        {
            DownloadProtocol protocol = new DownloadProtocol();
            // The step advances before each request. getStep() is read before computeDigest() in
            // the body, so both use the new step.
            session.advanceStep();
            // The session keeps the server's session id as its digest and the session salt as its id.
            String[] info = protocol.parseAppInfo(post("protocol_version=1&verbid=101&sessionid=" + session.getDigest()
                                                       + "&step=" + session.getStep() + "&session_digest=" + session.computeDigest(), XML_CONTENT_TYPE));
            // Returns the protocol's error code, or 2 when it reports none.
            if (info == null) return protocol.getErrorCode() != 0 ? protocol.getErrorCode() : 2;
            // After the "file_infos^" prefix, entries alternate name and id, separated by "^^".
            // For example, "file_infos^a.jar^^17^^b.xml^^18" gives names at even indexes and ids
            // at odd ones.
            String[] files = info[4].substring("file_infos^".length()).split("\\^\\^");
            String manifest = info[5].substring("manifest_fileid^".length());
            // Creates the folder and any missing parents before the first file is written.
            new File(path).mkdirs();
            // i + 1 < length stops before an unpaired trailing entry.
            for (int i = 0; i + 1 < files.length; i += 2)
            {
                session.advanceStep();
                InputStream in = post("protocol_version=1&verbid=303&sessionid=" + session.getDigest() + "&step=" + session.getStep()
                                      + "&session_digest=" + session.computeDigest() + "&fileid=" + files[i + 1], FILE_CONTENT_TYPE);
                // The manifest is written as mani.xml (DownloadProtocol's name for it); the other
                // files under their ids until the manifest renames them.
                if (protocol.downloadFile(in, files[i + 1], path, this, contentLength, files[i + 1].equals(manifest) ? "manifest" : files[i]) == null) return 2;
            }
            // Reached only when every file downloaded; any failure returns earlier, with nothing
            // renamed.
            ManifestUtil.renameFiles(path, "mani.xml");
            return 0;
        }
        catch (Exception e)
        {
            Logger.log("BdLiveRequest.negotiate: " + e);
            // Any exception during the exchange maps to 2.
            return 2;
        }
    }

    /**
     * Each request opens a new connection. contentLength is updated from this response before the
     * caller hands it to downloadFile.
     */
    private InputStream post(String body, String contentType) throws Exception
    {
        ServerConnection client = new ServerConnection();
        client.setUrl(serverUrl);
        // Fails when either opening or selecting POST reports a nonzero code.
        if (client.openConnection() != 0 || client.setRequestMethod("POST") != 0) throw new Exception("no connection");
        client.writeParameters(body);
        // Counted once the body is sent, before the response is read.
        updateProgress();
        InputStream in = client.getContentStream(contentType);
        contentLength = client.getContentLength();
        return in;
    }
}
