package com.draratro.spe.b2b;

import static com.draratro.spe.b2b.Client.get;
import static com.draratro.spe.b2b.Client.post;
import static com.draratro.spe.b2b.Client.upload;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.draratro.spe.b2b.Client.Answer;

import org.junit.Test;

/** /runner calls through to the Runner asset service. */
public class RunnerApiTest {

	@Test
	public void thumbnailAndVideoUrls() throws Exception {
		assertTrue(get("/runner/getLargeThumbnailUrl?id=101").at("url").endsWith("/files/101/thumbnail.jpg"));
		assertTrue(get("/runner/getVideoUrl?id=101").at("url").endsWith("/files/101/preview.m3u8"));
		// Both ids come back, with one thumbnail each.
		assertEquals(2, post("/runner/getLargeThumbnailUrlsForBulk", "{'ids':[101,102]}").json.get("thumbnails").size());
	}

	@Test
	public void downloadDetails() throws Exception {
		assertTrue(get("/runner/getHttpUrlForDownload?id=102").at("download_url").endsWith("poster-102.jpg"));
		// The transfer paths hold the asset id as a list, read back as its JSON text.
		assertEquals("[103]", get("/runner/getAsperaDetailsForDownload?id=103").at("transfer_spec.paths"));
	}

	@Test
	public void shareIsSentToRunner() throws Exception {
		Answer a = post("/runner/shareAssetsByEmail", "{'share':{'subject':'Trailer','message':'For review',"
				+ "'recipients':['buyer@example.com'],'asset_item_ids':[101]}}");
		assertEquals(a.toString(), 201, a.status);
		assertEquals("buyer@example.com", a.at("share.recipients.0"));
	}

	@Test
	public void shareWithoutRecipientsGivesRunnersError() throws Exception {
		// Runner's own 422 is passed through unchanged.
		assertEquals(422, post("/runner/shareAssetsByEmail", "{'share':{'subject':'Trailer','asset_item_ids':[101]}}").status);
	}

	@Test
	public void immediateDeliveryIsQueued() throws Exception {
		// Asset ids go as strings here, but as numbers in the share.
		Answer a = post("/runner/transferAssetsByAspera", "{'destination_ip':'127.0.0.1','asset_item_ids':['101']}");
		assertEquals(a.toString(), 201, a.status);
		assertEquals("queued", a.at("status"));
		assertEquals("127.0.0.1", a.at("destination_ip"));
		assertEquals("trailer-101.mov", a.at("asset_items.0.name"));
	}

	@Test
	public void fileIsUploadedInParts() throws Exception {
		// The size read back must equal the number of bytes sent.
		Answer a = upload("/runner/runnerFileUpload", "poster.png", new byte[3000]);
		assertEquals(a.toString(), 200, a.status);
		assertEquals("poster.png", a.at("asset_items.0.name"));
		assertEquals("3000", a.at("asset_items.0.size"));
	}

	@Test
	public void badOrMissingIdIs400() throws Exception {
		// A non-numeric id and a missing id both give 400.
		assertEquals(400, get("/runner/getHttpUrlForDownload?id=abc").status);
		assertEquals(400, get("/runner/getLargeThumbnailUrl").status);
	}
}
