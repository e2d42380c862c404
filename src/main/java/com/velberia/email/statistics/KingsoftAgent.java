/*
 * Static entry points into the KSOStat statistics library. The account-setup push runs on a new
 * thread. It walks every email account, sets the config id on its receive and send host auth to
 * -1, derives a domain from the address and passes all three to
 * AutoSendAccountConfig.sendCollectConfig. Event calls forward a key and an address to KSOStat,
 * using the last viewed account's address when none is given. Uploader init also runs on its own
 * thread, and only when the show-network-traffic-tips-again preference is off.
 */
package com.velberia.email.statistics;

import android.content.Context;

import com.android.emailcommon.provider.Account;
import com.android.emailcommon.provider.HostAuth;
import com.velberia.KSO.stat.KSOStat;
import com.velberia.email.Preferences;
import com.velberia.email.activity.setup.AutoSendAccountConfig;
import com.velberia.email.mail.attachment.utils.AttachmentUtils;

import java.util.List;

public class KingsoftAgent{
  /**
   * Passed together with CID on each uploader init here and on each manual upload from the debug
   * screen.
   */
  public static final String SUB_CID="OEM_MAIL";
  public static final int CID=6;
  
  public static void pushUserAccountSetupData(final Context context){
    new Thread(){
      @Override
      public void run() {
        List<Account> accountList = Account.getAllEmailAccounts(context);
        if (accountList!=null) {
          for(Account account:accountList){
            if (account!=null) {
              // Fetched again for each account, but the same context is passed every time.
              AutoSendAccountConfig autoSendConfig=AutoSendAccountConfig.getInstance(context);
              HostAuth recv = account.getOrCreateHostAuthRecv(context);
              if (recv!=null) {
                recv.mConfigId=-1;
                HostAuth send = account.getOrCreateHostAuthSend(context);
                if (send!=null) {
                  send.mConfigId=-1;
                  String domainName = account.mEmailAddress;
                  // A null address throws inside this try, and the exception is printed.
                  // Processing then moves on to the next account.
                  try {
                    if (domainName.contains("@")) {
                      domainName = domainName.split("@")[1];
                    } else {
                      if(!domainName.contains("\\")){
                        continue;
                      }
                      domainName = domainName.split("\\\\")[0];
                    }
                    autoSendConfig.sendCollectConfig(domainName, recv, send);
                  } catch (Exception e) {
                    e.printStackTrace();
                  }
                }
              }
            }
          }
        }
      }
    }.start();
  }

  public static void onEventHappened(String key){
    // Falls back to an empty string when there is no last viewed account.
    String currentEmailAddress=getCurrentEmailAddress();
    onEventHappened(key, currentEmailAddress);
  }

  public static void onEventHappened(String key,String mailAddress){
    KSOStat.onEventHappened(key,mailAddress);
  }

  /**
   * Returns "" when AttachmentUtils has no last viewed account, so the event is still reported,
   * with an empty address.
   */
  private static String getCurrentEmailAddress() {
    com.velberia.mail.providers.Account account=AttachmentUtils.getLastViewedAccount();
    String address="";
    if(account!=null){
      address=account.getEmailAddress();
    }
    return address;
  }

  public static void KSOStatUploaderInit(final Context context){
    new Thread(new Runnable() {
      @Override
      public void run() {
        // The preference is read on the worker thread, through the application context.
        if(!Preferences.getPreferences(context.getApplicationContext()).isShowNetworkTrafficTipsAgain()){
          KSOStat.KSOStatUploaderInit(true, CID, SUB_CID, null, KSOStat.UUID_TYPE.ANDROID_ID, null);
        }
      }
    }).start();
  }
}
