package com.galtevel.player.network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.galtevel.player.model.Authentification;
import com.galtevel.player.model.UserInfo;
import com.galtevel.player.util.DatabaseManager;
import com.galtevel.player.util.PrefUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import io.reactivex.Observable;
import io.reactivex.observers.TestObserver;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

@RunWith(RobolectricTestRunner.class)
public class ApiManagerTest {
    private final MockWebServer server = new MockWebServer();

    @Before
    public void setUp() throws Exception {
        server.start();
        System.setProperty("http.proxyHost", server.getHostName());
        System.setProperty("http.proxyPort", String.valueOf(server.getPort()));
        PrefUtil.putString("ipentry server type select",
                "{\"type\":\"001\",\"AuthUrl\":\"http://auth.example/\",\"LivechannelUrl\":\"http://live.example/\"}");
        ApiManager.reloadEndpoints();
    }

    @After
    public void tearDown() throws Exception {
        System.clearProperty("http.proxyHost");
        System.clearProperty("http.proxyPort");
        server.shutdown();
    }

    public static <T> T await(Observable<T> observable) throws InterruptedException {
        TestObserver<T> observer = observable.test();
        for (int i = 0; i < 500 && observer.valueCount() == 0 && observer.errorCount() == 0; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        observer.assertNoErrors();
        return observer.values().get(0);
    }

    @Test
    public void activationGoesToTheSavedAuthUrlWithTheDeviceIdentity() throws Exception {
        server.enqueue(new MockResponse().setBody("{\"authentification\":[{\"status\":\"001\",\"msg\":\"30 days\"}]}"));
        Authentification answer = await(ApiManager.authenticate(new UserInfo("123456", "00:11", "SER", "BOX")));
        assertEquals("30 days", answer.authentification.get(0).msg);
        RecordedRequest request = server.takeRequest(5, TimeUnit.SECONDS);
        assertEquals("GET http://auth.example/act.php?login=123456&uid=00%3A11&serial=SER&model=BOX HTTP/1.1",
                request.getRequestLine());
    }

    @Test
    public void liveListsLandInTheDatabase() throws Exception {
        server.enqueue(new MockResponse().setBody("{\"channels\":[{\"name\":\"News\",\"ch\":\"http://s/1\",\"packId\":5}]}"));
        server.enqueue(new MockResponse().setBody("{\"bouquets\":[{\"id\":5,\"name\":\"Live\",\"type\":\"1\",\"parentId\":0}]}"));
        await(ApiManager.fetchLiveChannels("123456"));
        await(ApiManager.fetchLivePackages("123456"));
        assertEquals("http://s/1", DatabaseManager.loadChannel("News").ch);
        assertEquals("Live", DatabaseManager.getPackagesByType("1").get(0).name);
        assertTrue(server.takeRequest().getRequestLine().contains("live.example/api/getc?code=123456&list=liveChannel"));
        assertTrue(server.takeRequest().getRequestLine().contains("list=livePackage"));
    }

    @Test
    public void downloadFileWritesTheFileAndReportsProgress() throws Exception {
        byte[] body = new byte[50000];
        server.enqueue(new MockResponse().setBody(new okio.Buffer().write(body)));
        File target = new File(RuntimeEnvironment.getApplication().getFilesDir(), "update.apk");
        List<Long> progress = new ArrayList<>();
        boolean[] done = new boolean[1];
        ApiManager.downloadFile("http://update.example/app.apk", target.getPath(), new ApiManager.DownloadListener() {
            public void onProgress(long current, long total) {
                progress.add(current);
                assertEquals(body.length, total);
            }

            public void onError(Exception e) {
                throw new AssertionError(e);
            }

            public void onSuccess() {
                done[0] = true;
            }
        });
        for (int i = 0; i < 500 && !done[0]; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(done[0]);
        assertEquals(body.length, Files.size(target.toPath()));
        assertEquals(body.length, (long) progress.get(progress.size() - 1));

        server.enqueue(new MockResponse().setResponseCode(404).setBody("not found"));
        Exception[] error = new Exception[1];
        ApiManager.downloadFile("http://update.example/gone.apk", target.getPath(), new ApiManager.DownloadListener() {
            public void onProgress(long current, long total) {
            }

            public void onError(Exception e) {
                error[0] = e;
            }

            public void onSuccess() {
                throw new AssertionError("an error page is no download");
            }
        });
        for (int i = 0; i < 500 && error[0] == null; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals("HTTP 404", error[0].getMessage());
        assertEquals("the earlier file stays", body.length, Files.size(target.toPath()));
    }
}
