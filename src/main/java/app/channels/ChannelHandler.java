/*
 * One class plays many unrelated channel and callback roles, chosen by the integer kind set at
 * construction, and keeps that role's state in the untyped target field. Each constructor or
 * factory sets kind and stores the object that the role's methods later cast target to: a
 * preference holder, a billing request, a message channel, a menu presenter, a media period, a
 * latch and others. Apart from onMethodCall, no method checks kind before casting target, so
 * calling a method that does not match how the instance was built fails with a ClassCastException.
 * A static field holds a shared instance, which getInstance creates lazily.
 */
package app.channels;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Parcel;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.Window;

import androidx.work.impl.WorkDatabase;

import appbar.ToolbarWrapper;

import billing.Client;
import billing.Parcels;
import billing.ResultCallback;
import billing.ServiceClient;

import codec.PigeonCodec;

import collections.Buffer;

import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.linusu.flutter_web_auth_2.AuthenticationManagementActivity;

import common.InstanceFactory;
import common.Subscription;

import engine.ByteBufferChannel;
import engine.Executor;

import events.Adapter;

import format.Track;

import handlers.ConfigHolder;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.security.GeneralSecurityException;
import java.security.Provider;
import java.security.Security;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.locks.ReentrantLock;

import keys.Factory;

import launch.LaunchOptions;

import loading.LoaderState;

import media.SampleWrapper;
import media.SourcePeriod;

import menu.MenuBuilder;
import menu.MenuEntry;
import menu.MenuItemImpl;
import menu.MenuListener;
import menu.MenuPresenter;
import menu.MenuRunnable;

import messaging.BinaryMessenger;
import messaging.BinaryReply;
import messaging.KeyEventCodec;
import messaging.MessageCodec;
import messaging.MessageHandler;
import messaging.MethodCall;
import messaging.MethodChannel;
import messaging.MethodCodecHolder;
import messaging.PlatformListener;
import messaging.PlatformResult;

import org.json.JSONException;

import pigeon.BasicMessageChannel;

import platform.SensitiveContentController;

import plugins.SystemChannel;
import plugins.TextProcessingChannel;

import replies.ReplyHandler;

import requests.Request;

import results.MethodResult;

import sensitivity.SensitiveContentChannel;

import source.Diagnostics;
import source.FrameData;
import source.FrameListener;
import source.TrackArray;

import strings.Strings;

import support.Lookup;
import billing.logging.PairHolder;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;

import text.ProcessTextHandler;

import upstream.Lifecycle;

import widget.ChannelListener;
import widget.MenuCallback;

public final class ChannelHandler implements com.google.android.gms.tasks.OnCompleteListener, common.Sink, Lifecycle, FrameListener, auth.Listener, io.flutter.plugin.editing.b_2, MenuListener, BinaryMessenger, ChannelListener, MenuCallback, platform.ContentHandler, PlatformListener, playback.Dispatcher {
   /**
    * Shared instance built from the application context by getInstance; once set, it is returned
    * unchanged.
    */
   public static ChannelHandler instance;
   public static ChannelHandler secondaryInstance;
   // Selects which channel or callback role this instance plays.
   public final int kind;
   /**
    * Role-specific state whose runtime type depends on kind; methods cast it without checking.
    */
   public Object target;

   /**
    * Builds the kind 0 role backed by the shared preference holder: it loads the default account
    * and, when one is stored, parses that account's saved sign-in options.
    */
   public ChannelHandler(Context context) {
      kind = 0;
      PreferenceHolder holder = PreferenceHolder.getInstance(context);
      target = holder;
      holder.loadDefaultAccount();
      String saved_account = holder.getValue("defaultGoogleSignInAccount");
      // TextUtils.isEmpty is true for both null and an empty string, so no options are read unless
      // an account name is stored.
      if (!TextUtils.isEmpty(saved_account)) {
         // The options key is derived from the saved account name, so each account has its own
         // stored options.
         String json = holder.getValue(PreferenceHolder.keyFor("googleSignInOptions", saved_account));
         if (json != null) {
            try {
               GoogleSignInOptions.zab(json);
            } catch (JSONException e) {
               // Stored options that fail to parse are ignored.
            }
         }
      }
   }

   /**
    * Registers a keyboard method channel whose handler wraps this instance; target stays null for
    * kind 22.
    */
   public ChannelHandler(BinaryMessenger messenger) {
      kind = 22;
      TextProcessingChannel keyboardHandler = new TextProcessingChannel(this);
      (new MethodChannel(messenger, "flutter/keyboard", KeyEventCodec.INSTANCE, null)).setHandler(keyboardHandler);
   }

   public ChannelHandler(WorkDatabase database) {
      kind = 29;
      // getClass() throws a NullPointerException on a null database before it is stored; the same
      // check is used on the arguments elsewhere.
      database.getClass();
      target = database;
   }

   /**
    * Keeps only the request; accept later writes it into the billing call parcel.
    */
   public ChannelHandler(Client client, Request request) {
      kind = 21;
      target = request;
   }

   /**
    * Registers a pigeon video event channel and returns a kind 5 instance that shares its event
    * holder with the channel's reply handler.
    */
   public static ChannelHandler createVideoEvents(BinaryMessenger messenger, String suffix) {
      PairHolder events = new PairHolder(4);
      Adapter proxy = new Adapter(6, events);
      messenger.getClass();
      suffix.getClass();
      // For example, suffix "7" gives the base name followed by ".7", while an empty suffix gives
      // the base name with no trailing dot.
      String channelName = suffix.length() > 0
            ? "dev.flutter.pigeon.video_player_android.VideoEventChannel.videoEvents.".concat(suffix)
            : "dev.flutter.pigeon.video_player_android.VideoEventChannel.videoEvents";
      ReplyHandler replyHandler = new ReplyHandler(4, proxy);
      new BasicMessageChannel(messenger, channelName, PigeonCodec.INSTANCE, 13).setMessageHandler(replyHandler);
      return new ChannelHandler(5, events);
   }

   public static ChannelHandler createWithIndex(int index) {
      // Wraps the object that Factory.create returns for the looked-up index as a kind 7 target.
      return new ChannelHandler(7, Factory.create(Lookup.forValue(index)));
   }

   /**
    * Kinds 27 and 28 get an AtomicBoolean starting at false and a Buffer of size 4; any other kind
    * gets an empty HashMap.
    */
   public ChannelHandler(int kind) {
      this.kind = kind;
      switch(kind) {
      case 27:
         target = new AtomicBoolean(false);
         break;
      case 28:
         target = new Buffer(4);
         break;
      default:
         target = new HashMap<>();
      }

   }

   public ChannelHandler(int kind, Object target) {
      this.kind = kind;
      this.target = target;
   }

   /**
    * Reports load failures in order: the loader's own failure first, then any IOException stored
    * on the state.
    */
   @Override
   public void drain() {
      try {
         LoaderState handler = (LoaderState)this.target;
         handler.loader.throwIfFailed();
         IOException ex = handler.error;
         if (ex != null) {
            throw ex;
         }
      } catch (Throwable ex) {
         // rethrow never returns normally; the throw only satisfies the compiler, and checked
         // exceptions escape unwrapped.
         throw rethrow(ex);
      }
   }

   /**
    * Sends the stored request to the bound billing service: a ResultCallback wrapping the task
    * source is written as a binder, then the request, and the parcel from proxy.c() is sent by
    * proxy.d with code 2.
    */
   @Override
   public void accept(Object o, Object o1) {
      com.google.android.gms.common.internal.a_2 client = (ServiceClient) o;
      TaskCompletionSource taskSource = (TaskCompletionSource)o1;
      ResultCallback callback = new ResultCallback(0, taskSource);
      BillingBinderProxy proxy = (BillingBinderProxy)client.j();
      Request request = (Request)this.target;
      Parcel parcel = proxy.c();
      int flag = Parcels.FLAG;
      // The callback binder goes in before the request, so this order must match what the
      // receiving side reads.
      parcel.writeStrongBinder(callback);
      Parcels.writeParcelable(parcel, request);
      proxy.d(parcel, 2);
   }

   @Override
   public void onMenuClosed(MenuBuilder menu, boolean allMenusAreClosing) {
      // Forwards to the toolbar wrapper's panel-closed handling; allMenusAreClosing is not used.
      ToolbarWrapper toolbarwrapper = (ToolbarWrapper)this.target;
      toolbarwrapper.onPanelClosed(menu);
   }

   /**
    * Cancels all pending presenter callbacks. If the menu is one of the presenter's entries, it
    * posts a runnable 200 ms later and passes it the following entry. For example, with entries
    * [A, B, C], menu B passes C, and menu C passes null.
    */
   @Override
   public void onMenuItemScheduled(MenuBuilder menu, MenuItemImpl item) {
      MenuPresenter s = (MenuPresenter)this.target;
      Handler handler = s.handler;
      // A null token removes every callback and message on the handler, not only those for this
      // menu.
      handler.removeCallbacksAndMessages((Object)null);
      ArrayList menuViews = s.entries;
      int count = menuViews.size();
      int index = -1;

      int view;
      for(view = 0; view < count; ++view) {
         if (menu == ((MenuEntry)menuViews.get(view)).menu) {
            index = view;
            break;
         }
      }

      if (index != -1) {
         view = index + 1;
         MenuEntry nextInfo = view < menuViews.size() ? (MenuEntry)menuViews.get(view) : null;
         Runnable runnable = new MenuRunnable(this, nextInfo, item, menu, 0);
         // Posting with menu as the token lets onMenuItemSelected cancel exactly this runnable.
         handler.postAtTime(runnable, menu, SystemClock.uptimeMillis() + (long)200);
      }
   }

   @Override
   public void launchAuthIntent(AuthenticationManagementActivity authManagementActivity, LaunchOptions options, Uri authUrl, String redirectUrl) {
      options.getClass();
      authUrl.getClass();
      redirectUrl.getClass();
      PairHolder pair = (PairHolder)this.target;
      Intent intent = (Intent)pair.primary;
      intent.setData(authUrl);
      authManagementActivity.startActivity(intent, (Bundle)pair.secondary);
   }

   /**
    * The messenger methods delegate to the ByteBufferChannel in target.
    */
   @Override
   public void sendBinaryMessage(String channel, ByteBuffer message, BinaryReply callback) {
      ByteBufferChannel messenger = (ByteBufferChannel)this.target;
      messenger.send(channel, message, callback);
   }

   @Override
   public void setMessageHandler(String channel, MessageHandler handler) {
      ByteBufferChannel messenger = (ByteBufferChannel)this.target;
      messenger.setHandler(channel, handler, null);
   }

   /**
    * Throws a NullPointerException if no intent was stored, instead of returning null.
    */
   @Override
   public Intent getIntent() {
      Intent intent = (Intent)((PairHolder)this.target).primary;
      intent.getClass();
      return intent;
   }

   @Override
   public Subscription createChannelSession(MethodCodecHolder options) {
      ByteBufferChannel messenger = (ByteBufferChannel)this.target;
      return messenger.createSession(options);
   }

   /**
    * Behaves like launchAuthIntent; state is null-checked but not otherwise used.
    */
   @Override
   public void launchAuthIntentWithState(AuthenticationManagementActivity authManagementActivity, LaunchOptions options, Uri authUrl, String redirectUrl, String state) {
      options.getClass();
      authUrl.getClass();
      redirectUrl.getClass();
      state.getClass();
      PairHolder pair = (PairHolder)this.target;
      Intent intent = (Intent)pair.primary;
      intent.setData(authUrl);
      authManagementActivity.startActivity(intent, (Bundle)pair.secondary);
   }

   /**
    * A null callback means the sender expects no reply.
    */
   @Override
   public void sendBinaryMessageNoReply(String channel, ByteBuffer message) {
      ByteBufferChannel messenger = (ByteBufferChannel)this.target;
      messenger.send(channel, message, null);
   }

   /**
    * Notifies the window callback with feature id 108 when one is set, and returns true even when
    * there is none.
    */
   @Override
   public boolean onMenuOpened(MenuBuilder menu) {
      ToolbarWrapper wrapper = (ToolbarWrapper)this.target;
      Window.Callback wrappedCallback = wrapper.window.getCallback();
      if (wrappedCallback != null) {
         wrappedCallback.onMenuOpened(108, menu);
      }

      return true;
   }

   /**
    * Removes only callbacks posted with this menu as their token, which cancels the runnable
    * scheduled by onMenuItemScheduled.
    */
   @Override
   public void onMenuItemSelected(MenuBuilder menu, MenuItem item) {
      MenuPresenter presenter = (MenuPresenter)this.target;
      presenter.handler.removeCallbacksAndMessages(menu);
   }

   @Override
   public void setMessageHandlerWithReply(String channel, MessageHandler handler, Subscription replySession) {
      ((ByteBufferChannel)this.target).setHandler(channel, handler, replySession);
   }

   /**
    * Ignores the frame contents and asks the period's callback to continue loading that period.
    */
   @Override
   public void onFrameAvailable(FrameData data) {
      SampleWrapper wrapper = (SampleWrapper)data;
      SourcePeriod period = (SourcePeriod)this.target;
      period.callback.onContinueLoading(period);
   }

   /**
    * Kind 24 serves text processing calls, and any other kind is treated as the sensitive content
    * channel. When the handler or controller is null, the call gets no reply at all.
    */
   @Override
   public void onMethodCall(MethodCall call, PlatformResult result) {
      switch(this.kind) {
      case 24:
         TextProcessingChannel textChannel = (TextProcessingChannel)this.target;
         if ((ProcessTextHandler)textChannel.handler != null) {
            String method = call.method;
            Object arguments = call.arguments;
            method.getClass();
            if (method.equals("ProcessText.processTextAction")) {
               try {
                  // Expects a list of two strings and a boolean; result is passed on to the
                  // handler rather than completed here.
                  ArrayList args = (ArrayList)arguments;
                  ((ProcessTextHandler)textChannel.handler).processAction((String)args.get(0), (String)args.get(1), (Boolean)args.get(2), (MethodResult)result);
               } catch (IllegalStateException e) {
                  // An IllegalStateException becomes an "error" reply carrying the exception
                  // message.
                  String message = e.getMessage();
                  ((MethodResult)result).error("error", message, null);
               }
            } else if (method.equals("ProcessText.queryTextActions")) {
               try {
                  HashMap actions = ((ProcessTextHandler)textChannel.handler).queryActions();
                  ((MethodResult)result).success(actions);
               } catch (IllegalStateException e) {
                  String message = e.getMessage();
                  ((MethodResult)result).error("error", message, null);
               }
            } else {
               ((MethodResult)result).notImplemented();
            }
         }
         break;
      default:
         SensitiveContentChannel sensitiveChannel = (SensitiveContentChannel)this.target;
         if ((SensitiveContentController)sensitiveChannel.controller != null) {
            String method = call.method;
            method.getClass();
            int index;
            switch(method) {
            case "SensitiveContent.setContentSensitivity":
               index = (Integer)call.arguments;

               try {
                  SensitiveContentController controller = (SensitiveContentController)sensitiveChannel.controller;
                  int sensitivity;
                  // Indices 0, 1 and 2 map to the same sensitivity values; any other index, such
                  // as 5, logs a warning and falls back to 0.
                  if (index != 0) {
                     if (index != 1) {
                        if (index != 2) {
                           Diagnostics.warn(Strings.concat("contentSensitivityIndex ", index, " not known to the SensitiveContentChannel."));
                           sensitivity = 0;
                        } else {
                           sensitivity = 2;
                        }
                     } else {
                        sensitivity = 1;
                     }
                  } else {
                     sensitivity = 0;
                  }

                  // A success reply with null is sent only after the controller accepts the value;
                  // state or argument exceptions become error replies.
                  controller.setSensitivity(sensitivity);
                  ((MethodResult)result).success(null);
               } catch (IllegalStateException e) {
                  String message = e.getMessage();
                  ((MethodResult)result).error("error", message, null);
               } catch (IllegalArgumentException e) {
                  String message = e.getMessage();
                  ((MethodResult)result).error("error", message, null);
               }
               break;
            case "SensitiveContent.getContentSensitivity":
               try {
                  int contentSensitivity = ((SensitiveContentController)sensitiveChannel.controller).getSensitivity();
                  Integer sensitivityCode;
                  // Maps controller values 0, 1 and 2 to the same codes, and any other value to 3.
                  if (contentSensitivity != 0) {
                     if (contentSensitivity != 1) {
                        if (contentSensitivity != 2) {
                           sensitivityCode = 3;
                        } else {
                           sensitivityCode = 2;
                        }
                     } else {
                        sensitivityCode = 1;
                     }
                  } else {
                     sensitivityCode = 0;
                  }

                  ((MethodResult)result).success(sensitivityCode);
               } catch (IllegalStateException e) {
                  String message = e.getMessage();
                  ((MethodResult)result).error("error", message, null);
               } catch (IllegalArgumentException e) {
                  String message = e.getMessage();
                  ((MethodResult)result).error("error", message, null);
               }
               break;
            case "SensitiveContent.isSupported":
               ((SensitiveContentController)sensitiveChannel.controller).getClass();
               Boolean supported;
               // Supported only from API level 35 on.
               if (Build.VERSION.SDK_INT >= 35) {
                  supported = true;
               } else {
                  supported = false;
               }

               ((MethodResult)result).success(supported);
               break;
            default:
               ((MethodResult)result).notImplemented();
            }
         }
      }

   }

   /**
    * Decrements the period's pending counter. Once it reaches zero or below, it gathers the track
    * groups of all wrappers, in wrapper order, into one array and reports the period prepared.
    */
   public void flushPendingUpdates() {
      SourcePeriod period = (SourcePeriod)this.target;
      period.pendingCount += -1;
      if (period.pendingCount <= 0) {
         // The first pass sizes the array so the second can fill it exactly. For example, wrappers
         // with 2 and 3 groups give 5 slots, filled at 0-1 and then 2-4.
         int totalTrackCount = 0;

         for(SampleWrapper wrapper : period.wrappers) {
            wrapper.assertPrepared();
            totalTrackCount += wrapper.trackGroups.length;
         }

         Track[] trackArray = new Track[totalTrackCount];
         int trackCount = 0;

         for(SampleWrapper wrapper : period.wrappers) {
            wrapper.assertPrepared();
            int length = wrapper.trackGroups.length;

            // trackCount advances in the loop header and keeps running across wrappers, while i
            // restarts at zero for each wrapper.
            for(int i = 0; i < length; ++trackCount) {
               wrapper.assertPrepared();
               trackArray[trackCount] = wrapper.trackGroups.get(i);
               ++i;
            }
         }

         // tracks is set before onPrepared runs, so the callback sees the combined array.
         period.tracks = new TrackArray(trackArray);
         period.callback.onPrepared(period);
      }

   }

   /**
    * Tries the three named providers in fixed order, skips any that are not installed, and returns
    * the first instance the factory creates without throwing.
    */
   @Override
   public Object getSecurityProvider(String name) throws GeneralSecurityException {
      String[] defaultSecurityProviders = {"GmsCore_OpenSSL", "AndroidOpenSSL", "Conscrypt"};
      ArrayList preferredProviders = new ArrayList();

      for(int i = 0; i < 3; ++i) {
         Provider provider = Security.getProvider(defaultSecurityProviders[i]);
         if (provider != null) {
            preferredProviders.add(provider);
         }
      }

      int count = preferredProviders.size();
      Exception securityException = null;

      // Try each available provider in order, keeping the first failure as the cause.
      for(int i = 0; i < count; ++i) {
         Provider next = (Provider)preferredProviders.get(i);

         try {
            return ((InstanceFactory)this.target).getInstance(name, next);
         } catch (Exception ex) {
            // Only the first failure is kept as the cause; later failures are dropped.
            if (securityException == null) {
               securityException = ex;
            }
         }
      }

      // Also reached when none of the providers is installed, in which case the cause is null.
      throw new GeneralSecurityException("No good Provider found.", securityException);
   }

   /**
    * Takes the holder's lock around the edit, so other code that uses the same lock cannot run
    * midway through the clear. apply() commits the change to memory at once and writes it to disk
    * asynchronously.
    */
   public synchronized void clearPreferences() {
      PreferenceHolder s = (PreferenceHolder)this.target;
      ReentrantLock lock = s.lock;
      lock.lock();

      try {
         s.preferences.edit().clear().apply();
      } finally {
         lock.unlock();
      }

   }

   /**
    * Releases one count on the stored latch whatever the task outcome, so a thread waiting on it
    * can go on once the task finishes.
    */
   @Override
   public void onComplete(Task task) {
      CountDownLatch countdownlatch = (CountDownLatch)this.target;
      countdownlatch.countDown();
   }

   /**
    * Kind 26 wraps a system channel on the executor; any other kind builds a navigation method
    * channel, stores it, and installs a ConfigHolder as its handler.
    */
   public ChannelHandler(Executor executor, int kind) {
      this.kind = kind;
      switch(kind) {
      case 26:
         target = new SystemChannel(executor, "flutter/system", MessageCodec.INSTANCE, null);
         break;
      default:
         ConfigHolder navigationHandler = new ConfigHolder(15);
         MethodChannel channel = new MethodChannel(executor, "flutter/navigation", MethodCodecHolder.DEFAULT, null);
         target = channel;
         channel.setHandler(navigationHandler);
      }
   }

   /**
    * Lazily creates the shared instance, holding the application context rather than the caller's.
    * The static synchronized method and the inner block lock the same class monitor.
    */
   public static synchronized ChannelHandler getInstance(Context context) {
      Context appContext = context.getApplicationContext();
      ChannelHandler result;
      synchronized(ChannelHandler.class) {
         result = instance;
         if (result == null) {
            result = new ChannelHandler(appContext);
            instance = result;
         }
      }

      return result;
   }

   // Rethrows a checked exception without declaring it.
   @SuppressWarnings("unchecked")
   private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
      // T is inferred as RuntimeException at the call site, so the erased cast performs no check
      // and the original throwable is thrown unchanged.
      throw (T) thrown;
   }
}
