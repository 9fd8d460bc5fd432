/*
 * Starts an S3Proxy server in front of a jclouds filesystem blob store kept in a temporary folder,
 * and points LocationController at it through a system property. It then uploads a branch's
 * certificate and key, and reads both blobs straight from the store to compare bytes. The proxy
 * must report STARTED before the endpoint is set. The finally block clears the property and stops
 * the proxy, so no later test sees this endpoint.
 */
package com.bravirio.taxiservicios.controller.catalog;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;
import java.util.Properties;

import org.gaul.s3proxy.AuthenticationType;
import org.gaul.s3proxy.S3Proxy;
import org.jclouds.ContextBuilder;
import org.jclouds.blobstore.BlobStore;
import org.jclouds.blobstore.BlobStoreContext;
import org.junit.jupiter.api.Test;
import org.primefaces.model.UploadedFile;

import com.bravirio.taxiservicios.Db;
import com.bravirio.taxiservicios.model.catalog.Location;

/** A branch's certificate and key go to S3 (S3Proxy on a local folder, on 127.0.0.1). */
class LocationCertificateTest {

	@Test
	void uploadsCertificateAndKeyOfTheBranch() throws Exception {
		Properties properties = new Properties();
		properties.setProperty("jclouds.filesystem.basedir", Files.createTempDirectory("s3").toString());
		BlobStore store = ContextBuilder.newBuilder("filesystem").overrides(properties)
				.build(BlobStoreContext.class).getBlobStore();
		// The container doubles as the S3 bucket, so it must exist before the controller uploads
		// into "certificates".
		store.createContainerInLocation(null, "certificates");
		// Port 0 lets the system pick a free port; the bound port is read back with getPort. The
		// credentials here must match those passed to addLocationCertificate, or the proxy refuses
		// the requests.
		S3Proxy proxy = S3Proxy.builder().blobStore(store).endpoint(URI.create("http://127.0.0.1:0"))
				.awsAuthentication(AuthenticationType.AWS_V2_OR_V4, "access", "secret").build();
		proxy.start();
		// Polls every 10 ms so that no request is sent before the server has started.
		while (!"STARTED".equals(proxy.getState())) {
			Thread.sleep(10);
		}
		System.setProperty(LocationController.S3_ENDPOINT, "http://127.0.0.1:" + proxy.getPort());
		try {
			byte[] certificate = "-----CERTIFICATE-----".getBytes(StandardCharsets.UTF_8);
			byte[] key = "-----PRIVATE KEY-----".getBytes(StandardCharsets.UTF_8);
			Location location = Db.location();
			// The same bytes go in twice, once as UploadedFile stubs and once as raw streams.
			new LocationController().addLocationCertificate("access", "secret", "us-east-1", "certificates",
					upload("csd.cer", certificate), upload("csd.key", key), new ByteArrayInputStream(certificate),
					new ByteArrayInputStream(key), "password", location, "User-Id-Manager-Application");
			// The expected blob name is the branch id followed by the uploaded file name.
			assertArrayEquals(certificate, read(store, location.getId() + "/csd.cer"));
			assertArrayEquals(key, read(store, location.getId() + "/csd.key"));
		} finally {
			System.clearProperty(LocationController.S3_ENDPOINT);
			proxy.stop();
		}
	}

	/**
	 * Reads from the blob store directly rather than through the proxy, so the check does not
	 * depend on the controller's S3 client.
	 */
	private static byte[] read(BlobStore store, String name) throws Exception {
		try (InputStream in = store.getBlob("certificates", name).getPayload().openStream()) {
			return in.readAllBytes();
		}
	}

	/**
	 * Each getInputstream call wraps the array in a new stream, so every read starts at byte 0;
	 * write does nothing.
	 */
	private static UploadedFile upload(String name, byte[] bytes) {
		return new UploadedFile() {
			public String getFileName() { return name; }
			public List<String> getFileNames() { return List.of(name); }
			public InputStream getInputstream() { return new ByteArrayInputStream(bytes); }
			public long getSize() { return bytes.length; }
			public byte[] getContents() { return bytes; }
			public String getContentType() { return "application/octet-stream"; }
			public void write(String filePath) { }
		};
	}
}
