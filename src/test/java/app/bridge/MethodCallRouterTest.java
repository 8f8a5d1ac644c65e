/*
 * Calls the app's platform channels as Dart would, using DartSide on the activity's Dart executor.
 * It checks each answer and the side effects left in Robolectric's package manager, notification
 * manager and started-activity queue. The install helper registers a resolvable activity for an
 * intent, which is how tests make another app appear present. The call helper insists on an
 * immediate reply and maps notImplemented to a comparable string.
 */
package app.bridge;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import ai.mesto.mesto_sport.MainActivity;
import android.app.NotificationManager;
import android.content.*;
import android.content.pm.*;
import android.service.notification.StatusBarNotification;
import android.util.Base64;
import java.io.File;
import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.Map;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import testing.DartSide;

@RunWith(RobolectricTestRunner.class)
public class MethodCallRouterTest {
    /**
     * JUnit makes a new instance per test, so each test gets its own fully set-up activity and
     * package manager.
     */
    MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
    PackageManager pm = activity.getPackageManager();

    Object share(Object args) {
        return call("instagram_story", "shareToInstagram", args);
    }

    Object call(String channel, String method, Object args) {
        DartSide a = DartSide.call(activity.getFlutterEngine().getDartExecutor(), "ai.mesto.sport/" + channel, method, args);
        // These channels must have replied by the time DartSide.call returns; a later reply fails
        // here.
        assertTrue(a.answered);
        return a.notImplemented ? "notImplemented" : a.value;
    }

    void install(Intent intent, String pkg) {
        ResolveInfo info = new ResolveInfo();
        info.activityInfo = new ActivityInfo();
        // Package and class name are both set to pkg so the ResolveInfo names a startable
        // component.
        info.activityInfo.packageName = info.activityInfo.name = pkg;
        shadowOf(pm).addResolveInfoForIntent(intent, info);
    }

    @Test
    public void healthConnectOpensFirstScreenThatStarts() {
        // With checkActivities on, starting an unresolvable intent throws, so open answers false
        // until the settings action resolves.
        shadowOf(activity.getApplication()).checkActivities(true);
        assertEquals(false, call("health_connect", "open", null));
        install(new Intent("android.health.connect.action.HEALTH_HOME_SETTINGS"), "hc");
        assertEquals(true, call("health_connect", "open", null));
    }

    @Test
    public void foregroundPushIsTaggedByChat() {
        // data is a JSON string whose chat_id ends up in the notification tag; show itself answers
        // null.
        assertNull(call("foreground_push", "show", Map.of("body", "Hi", "data", "{\"chat_id\":\"42\"}")));
        StatusBarNotification[] posted = activity.getSystemService(NotificationManager.class).getActiveNotifications();
        assertTrue(posted[0].getTag().startsWith("sport-unread:chat:42:"));
        assertEquals("sport_messages", posted[0].getNotification().getChannelId());
    }

    @Test
    public void storyStickerInPreprodOnly() throws Exception {
        // With no arguments and the default package name, sharing answers unsupported.
        assertEquals("unsupported", share(null));
        // As the preprod build, with its sticker provider:
        Field base = ContextWrapper.class.getDeclaredField("mBase");
        base.setAccessible(true);
        base.set(activity, new ContextWrapper((Context) base.get(activity)) {
            @Override public String getPackageName() { return "com.example.preprod"; }
        });
        // Takes the sticker provider declared under the default authority and registers it again
        // under the authority derived from the new package name.
        ProviderInfo provider = pm.resolveContentProvider("ai.mesto.sport.story_stickers", PackageManager.GET_META_DATA);
        provider.authority = "com.example.preprod.story_stickers";
        shadowOf(pm).addOrUpdateProvider(provider);
        assertEquals("unsupported", call("instagram_story", "copySticker", null));
        // The appId 01234 is refused as notConfigured. The padded " 12345 " gets past that check
        // and fails only because nothing handles the share intent yet.
        assertEquals("notConfigured", share(Map.of("appId", "01234")));
        assertEquals("notInstalled", share(Map.of("appId", " 12345 ")));
        // Registers a handler for the share action, restricted to that package and the image/png
        // type.
        install(new Intent("com.instagram.share.ADD_TO_STORY").setPackage("com.instagram.android").setType("image/png"), "ig");
        byte[] png = Base64.decode("iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mNk+M9QDwADhgGAWjR9awAAAABJRU5ErkJggg==", 0);
        byte[] notPng = png.clone();
        // Zeroing byte 1 and cutting the bytes to 23 both make share answer failed, so the bytes
        // are checked before anything opens.
        notPng[1] = 0;
        assertEquals("failed", share(Map.of("appId", "12345", "png", notPng)));
        assertEquals("failed", share(Map.of("appId", "12345", "png", Arrays.copyOf(png, 23))));
        // Seeds the sticker cache directory with an empty file dated at epoch 0.
        File old = new File(activity.getCacheDir(), "instagram_story_stickers/old.png");
        old.getParentFile().mkdirs();
        old.createNewFile();
        old.setLastModified(0);
        assertEquals("opened", share(Map.of("appId", "12345", "png", png)));
        // The started intent must carry a content URI under the preprod authority that points into
        // the sticker cache directory.
        assertTrue(shadowOf(activity).getNextStartedActivity().getParcelableExtra("interactive_asset_uri").toString()
                .startsWith("content://com.example.preprod.story_stickers/instagram_story_stickers/"));
        // After the share, the directory is expected to hold a single file.
        assertEquals(1, old.getParentFile().list().length);
    }
}
