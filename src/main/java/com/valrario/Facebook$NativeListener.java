package com.valrario;

import android.util.Log;

/**
 * Each notification is logged under the FacebookSDK tag and then forwarded to its native method.
 * Error codes cross as ErrorCode.getCode() integers, while the log shows getName().
 */
class Facebook$NativeListener {
  private native void native_OnCheaterResponse(boolean success);
  
  private native void native_OnLoginComplete();
  
  private native void native_OnLoginError(int errorCode);
  
  private native void native_OnPresentingDialogComplete();
  
  private native void native_OnPresentingDialogError(int errorCode);
  
  public void notifyCheaterResponse(boolean success)
  {
    Log.d("FacebookSDK", new StringBuilder().append("NativeListener.OnCheaterResponse(\"").append(success ? "true" : "false").append("\")").toString());
    native_OnCheaterResponse(success);
  }
  
  public void notifyLoginComplete()
  {
    Log.d("FacebookSDK", "NativeListener.OnLoginComplete()");
    native_OnLoginComplete();
  }
  
  public void notifyLoginError(ErrorCode code)
  {
    Log.d("FacebookSDK", "NativeListener.OnLoginError(\"" + code.getName() + "\")");
    native_OnLoginError(code.getCode());
  }
  
  public void notifyPresentingDialogComplete()
  {
    Log.d("FacebookSDK", "NativeListener.OnPresentingDialogComplete()");
    native_OnPresentingDialogComplete();
  }
  
  public void notifyPresentingDialogError(ErrorCode code)
  {
    Log.d("FacebookSDK", "NativeListener.OnPresentingDialogError(\"" + code.getName() + "\")");
    native_OnPresentingDialogError(code.getCode());
  }
}
