/*
 * Loads an addon package and drives its net.qualeren.addon.Dispatcher object through reflection,
 * routing every call to the addon through a Handler. The entry points only post a Message,
 * carrying the Activity, the Intent or an argument array in obj. MessageHandler later fetches the
 * dispatcher and invokes the matching addon method on the handler's thread, in posting order. The
 * dispatcher is built lazily from packageContext's class loader, so until loading has set
 * packageContext each message does nothing. Listeners for invoke and start-activity requests
 * travel as ids under "__callback_id__" through DispatchListenerRegistry.
 */
package net.qualeren.sdk;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import java.lang.reflect.InvocationTargetException;

import net.qualeren.sdk.listener.DispatchListener;

public class FancyInvoker {
  
  /**
   * Message what codes read by MessageHandler; they are separate from the action numbers in Addon.
   */
  protected static final int MSG_INITIALIZE = 1;
  protected static final int MSG_FINALIZE = 2;
  protected static final int MSG_START_ACTIVITY = 3;
  protected static final int MSG_INVOKE = 4;
  protected static final int MSG_ATTACH = 5;
  protected static final int MSG_DETACH = 6;
  protected static final int MSG_LOADING = 7;
  protected static final int MSG_CREAT_ACTIVITY = 8;
  
  /**
   * Built with Handler's no-argument constructor, so it uses the Looper of the thread that
   * constructs this object. That thread must have a Looper, and every addon call runs on it.
   */
  Handler mHandler;
  
  Context mContext;
  /**
   * Set only by loading(). While it is null, getDispatcher() returns null and every dispatcher
   * message is ignored.
   */
  Context packageContext;  
  ApkUpdater mAddonManager;
  Object mDispatcher;
  Bundle mInitializeParameters;
  ClassLoader mGameClassLoader;
  
  /**
   * Static, so the game activity last passed to onCreatedGameActivity is shared by all instances.
   * It is set at once, before the addon is told about it.
   */
  protected static Activity sGameActivity;

  /**
   * Receives onResult(0) once an MSG_INITIALIZE message has tried both initialize forms, whether
   * or not either succeeded.
   */
  private ResultListener2 mListener;
  
  public interface ResultListener2{
    public void onResult(int id);
  }
  
  public class FancyInvokerException extends Exception {

        private static final long serialVersionUID = 5593337891169934455L;

  }
  
  private static String TAG = FancyInvoker.class.getName();
  
  /**
   * 通知addon程序, 可以和Activity交互了;
   * @param activity
   */
  public void attachAct(Activity activity) {
    // Only queues the request, so the addon sees attachActivity after any messages posted before
    // it.
    Message msg = mHandler.obtainMessage(MSG_ATTACH, activity);
    mHandler.sendMessage(msg);
  }

  /**
   * 通知addon程序, 不能和Activity交互了;
   */
  public void detachAct() {
      Message msg = mHandler.obtainMessage(MSG_DETACH);
      mHandler.sendMessage(msg);
  }

  /**
   * 通知addon已经创建了游戏主Activity;
   * @param gameActivity
   */
  public void onCreatedGameActivity(Activity gameActivity) {
      sGameActivity = gameActivity;

      Message msg = mHandler.obtainMessage(MSG_CREAT_ACTIVITY, gameActivity);
      mHandler.sendMessage(msg);
  }
    
    /**
     * A null gameClass leaves mGameClassLoader null, and that null is then passed as the class
     * loader to the four-argument initialize.
     */
    protected FancyInvoker(Context context, Class<?> gameClass, Bundle initializeParameters, ResultListener2 listener){
        mContext = context;
        mDispatcher = null;
        mAddonManager = null;
        mInitializeParameters = initializeParameters;
        mHandler = new MessageHandler(this);
        if (gameClass != null) {
          mGameClassLoader = gameClass.getClassLoader();
        }
        this.mListener = listener;
        setUp();
    }

    public void setUp() {
      loading2();
    }

    protected void loading2() {
        // Hands loading to AddonLoadTask, with an AddonLoadCallback that holds this invoker. This
        // method does not itself set packageContext or mDispatcher, so messages handled before
        // those are set do nothing.
        mAddonManager = new ApkUpdater(mContext, ClassLoader.getSystemClassLoader().getParent());
        AddonLoadTask task  = new AddonLoadTask(mAddonManager, new AddonLoadCallback( this), mContext);
        task.execute("");
    }
    
    /**
     * Loads synchronously: it prepares and loads the plugin, records its Context in
     * PackageContextRegistry and builds the dispatcher. Only if both exist does it post
     * MSG_INITIALIZE; after an early return no initialize is sent and mListener is never called
     * from here.
     */
    protected void loading(){
        mAddonManager = new ApkUpdater(mContext, ClassLoader.getSystemClassLoader().getParent());
      
        mAddonManager.prepare();
        packageContext = mAddonManager.loadPlugin();
        if(packageContext!=null){
          PackageContextRegistry.packageContexts.add(packageContext);
        }
        mDispatcher = getDispatcher();
        if(packageContext==null || mDispatcher ==null){
          return;
        }
        mInitializeParameters.putBoolean("newVersion", mAddonManager.isReady());
        // 通过Handler调用addon的initialize方法
        Message msg = mHandler.obtainMessage(MSG_INITIALIZE, new Object[] { mContext, packageContext, mInitializeParameters, mGameClassLoader});
        mHandler.sendMessage(msg);
      
    }

    public void tearDown(){
        // The manager is released right away, while finalize reaches the addon only when
        // MSG_FINALIZE is handled. The addon's finalize, if it runs, therefore comes after
        // release.
        if(mAddonManager!=null)
          mAddonManager.release();

            Message msg = mHandler.obtainMessage(MSG_FINALIZE, mContext);
            mHandler.sendMessage(msg);
    }

    protected Object getDispatcher() {
        // Built once from packageContext's class loader through a public no-argument constructor.
        // Any failure leaves mDispatcher null, so the next call tries again; a missing class fails
        // without any output.
        if(mDispatcher == null && packageContext != null) {
            try {
                mDispatcher = packageContext.getClassLoader().loadClass("net.qualeren.addon.Dispatcher").getConstructor().newInstance();
            } catch (ClassNotFoundException e) {
            } catch (IllegalAccessException e) {
                    e.printStackTrace();
            } catch (IllegalArgumentException e) {
                    e.printStackTrace();
            } catch (InvocationTargetException e) {
                    e.printStackTrace();
            } catch (NoSuchMethodException e) {
                    e.printStackTrace();
            } catch (InstantiationException e) {
                    e.printStackTrace();
            }
        }
        return mDispatcher;
    }
    
    public Context getPackageContext() {
        return packageContext;
    }
    

    protected void startActivityImpl(Intent intent, DispatchListener l) {
      ComponentName cn = intent.getComponent();
      String className = cn.getClassName();
      // Only intents aimed at ContainerActivity are accepted. Any other intent is ignored and its
      // listener is never registered.
      if(!(ContainerActivity.class.getName().equals(className))) {
        return;
      }
      
      // The listener is stored in DispatchListenerRegistry, and only its id travels inside the
      // Intent that is later passed to startActivity.
      intent.putExtra("__callback_id__", DispatchListenerRegistry.register(l));
      Message msg = mHandler.obtainMessage(MSG_START_ACTIVITY, intent);
      mHandler.sendMessage(msg);
    }

    
    protected void invokeImpl(final Intent intent, final DispatchListener l) {
      // Unlike startActivityImpl, any Intent is accepted; the id stored here is looked up again in
      // the MSG_INVOKE case.
      intent.putExtra("__callback_id__", DispatchListenerRegistry.register(l));
      Message msg = mHandler.obtainMessage(MSG_INVOKE, intent);
      mHandler.sendMessage(msg);
    }
    
    /**
     * An inner class, so besides using owner it reaches the enclosing instance directly through
     * mListener and loading().
     */
    final class MessageHandler extends Handler {

      private FancyInvoker owner;

      public MessageHandler(FancyInvoker owner, Looper looper) {
        super(looper);
        this.owner = owner;
    }

    public MessageHandler(FancyInvoker owner) {
        this.owner = owner;
    }

    @Override
    public void handleMessage(Message msg) {
        if(owner == null) {
            super.handleMessage(msg);
            return;
        }

        final Object addonObject;

        // Each dispatcher case returns early when no dispatcher exists, so the message is dropped,
        // not retried.
        switch(msg.what) {
        case MSG_INITIALIZE: {
            addonObject = owner.getDispatcher();
            if( addonObject == null) {
                super.handleMessage(msg);
                return;
            }
            boolean result = false; 
            Context mContext;
            Context packageContext;
            Bundle initializeParameters;
            ClassLoader classLoader;
            mContext = (Context)(((Object[])msg.obj)[0]);
            packageContext = (Context)(((Object[])msg.obj)[1]);
            initializeParameters = (Bundle)(((Object[])msg.obj)[2]);
            classLoader = (ClassLoader)(((Object[])msg.obj)[3]);
            
            // The four-argument initialize with the game class loader is tried first. result stays
            // false on any exception, not only on a missing method, so the three-argument form is
            // tried after every failure.
            try {
                ReflectionHelper.getMethod(addonObject.getClass(), "initialize", ClassLoader.class, Context.class, Context.class, Bundle.class).invoke(addonObject, classLoader, mContext, packageContext, initializeParameters);
                result = true;
            } catch (NoSuchMethodException e) {
                Log.w(TAG, "addon.apk is old version, please call old initialize method");
            } catch (IllegalAccessException e) {
                    e.printStackTrace();
            } catch (IllegalArgumentException e) {
                    e.printStackTrace();
            } catch (InvocationTargetException e) {
                    e.printStackTrace();
            }

            if(!result) {
                try {
                    ReflectionHelper.getMethod(addonObject.getClass(), "initialize", Context.class, Context.class, Bundle.class).invoke(addonObject, mContext, packageContext, initializeParameters);
                } catch (NoSuchMethodException e) {
                    e.printStackTrace();
                } catch (IllegalAccessException e) {
                    e.printStackTrace();
                } catch (IllegalArgumentException e) {
                    e.printStackTrace();
                } catch (InvocationTargetException e) {
                    e.printStackTrace();
                }
            }

            if(mListener != null) {
              mListener.onResult(0);
            }
            break;
        }
        case MSG_FINALIZE:
            addonObject = owner.getDispatcher();
            if( addonObject == null) {
                super.handleMessage(msg);
                return;
            }
            try {
                ReflectionHelper.getMethod(addonObject.getClass(), "finalize").invoke(addonObject);
            } catch (NoSuchMethodException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                    e.printStackTrace();
            } catch (IllegalArgumentException e) {
                    e.printStackTrace();
            } catch (InvocationTargetException e) {
                    e.printStackTrace();
            }
            break;

        case MSG_START_ACTIVITY: {
            Intent intent = (Intent)msg.obj;
            addonObject = owner.getDispatcher();
            if( addonObject == null) {
                super.handleMessage(msg);
                return;
            }
            try {
                Context packageContext = owner.getPackageContext();
                // getActivityClass may return a Class from the addon; if so, the intent is
                // retargeted to that class inside the addon package. For example, a returned
                // x.y.PlayerActivity gives the component (addon package name,
                // "x.y.PlayerActivity"), while null keeps ContainerActivity. The activity is then
                // started from the addon's Context.
                Object activityClsObj = ReflectionHelper.getMethod(addonObject.getClass(), "getActivityClass", Context.class, Intent.class).invoke(addonObject, packageContext, intent);
                if( activityClsObj != null) {
                    String className = ((Class<?>)activityClsObj).getName();
                    intent.setClassName(packageContext.getPackageName(), className);
                }
                owner.packageContext.startActivity(intent);
            } catch (NoSuchMethodException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                    e.printStackTrace();
            } catch (IllegalArgumentException e) {
                    e.printStackTrace();
            } catch (InvocationTargetException e) {
                    e.printStackTrace();
            }
            break;
        }
        case MSG_INVOKE: {
            addonObject = owner.getDispatcher();
            if( addonObject == null) {
                super.handleMessage(msg);
                return;
            }
            Intent intent = (Intent)msg.obj;

            try {
              Context packageContext = owner.getPackageContext();
              // The id written by invokeImpl is read back, defaulting to 0 when missing. Its
              // listener is passed as the third, Object-typed argument.
              DispatchListener l = DispatchListenerRegistry.lookup(intent.getLongExtra("__callback_id__", 0L));
              ReflectionHelper.getMethod(addonObject.getClass(), "invoke", Context.class, Intent.class, Object.class).invoke(addonObject, packageContext, intent, l);
            } catch (NoSuchMethodException e) {
              e.printStackTrace();
            } catch (IllegalAccessException e) {
              e.printStackTrace();
            } catch (IllegalArgumentException e) {
              e.printStackTrace();
            } catch (InvocationTargetException e) {
              e.printStackTrace();
            }
            break;
        }
        case MSG_ATTACH: {
            addonObject = owner.getDispatcher();
            if( addonObject == null) {
                super.handleMessage(msg);
                return;
            }

            try {
                Activity act = (Activity)msg.obj;
                ReflectionHelper.getMethod(addonObject.getClass(), "attachActivity", Activity.class).invoke(addonObject, act);

            } catch (NoSuchMethodException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                    e.printStackTrace();
            } catch (IllegalArgumentException e) {
                    e.printStackTrace();
            } catch (InvocationTargetException e) {
                    e.printStackTrace();
            }
            break;
        }
        case MSG_DETACH: {
            addonObject = owner.getDispatcher();
            if( addonObject == null) {
                super.handleMessage(msg);
                return;
            }

            try {

                ReflectionHelper.getMethod(addonObject.getClass(), "detachActivity").invoke(addonObject);

            } catch (NoSuchMethodException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            } catch (InvocationTargetException e) {
                e.printStackTrace();
            }
            break;
        }
        case MSG_CREAT_ACTIVITY: {
            addonObject = owner.getDispatcher();
            if( addonObject == null) {
                super.handleMessage(msg);
                return;
            }

            try {

                Activity gameActivity = (Activity)msg.obj;
                ReflectionHelper.getMethod(addonObject.getClass(), "onCreatedGameActivity", Activity.class).invoke(addonObject, gameActivity);

            } catch (NoSuchMethodException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            } catch (InvocationTargetException e) {
                e.printStackTrace();
            }
            break;
        }
        case MSG_LOADING:
            // Runs the synchronous loading() on this handler's thread. The MSG_INITIALIZE it posts
            // is handled in a later message, not nested inside this one.
            loading();
            break;
        default:
            break;
        }
        // Reached after every case that did not return early; Handler's own handleMessage does
        // nothing by default.
        super.handleMessage(msg);
    }
  }
}
