/*
 * Static helpers that read domain, protocol and server data out of a SetupData's account during
 * setup. loginCorrectPush derives a domain from a login key. When a domain is found, it passes the
 * domain with the receive and send server settings to AutoSendAccountConfig. getDomain and
 * getProtocol swallow exceptions and return a default, and setRediectAddress overwrites the
 * receive server from a Bundle.
 */
package com.velberia.email.activity.setup;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.android.emailcommon.provider.Account;
import com.android.emailcommon.provider.HostAuth;

public class DomainCfgHelper {
	/**
	 * check email succ send check message
	 * @param mSetupData
	 * @param context
	 * @param keyValue e.g. xxx@qq.com
	 */
	static void loginCorrectPush(SetupData mSetupData, Context context, String keyValue) {
		
		AutoSendAccountConfig accountAdd = AutoSendAccountConfig.getInstance(context);
		HostAuth hostAuthRecv = mSetupData.getAccount().mHostAuthRecv;
		HostAuth hostAuthSend = mSetupData.getAccount().mHostAuthSend; 
		// A send HostAuth that is missing, has config id 0 or has no protocol is replaced by the
		// receive one.
		if(hostAuthSend == null || hostAuthSend.mConfigId == 0 || TextUtils.isEmpty(hostAuthSend.mProtocol)){
			hostAuthSend = hostAuthRecv;
		}
		String domain = "";
		if(keyValue.contains("@") && keyValue.split("@").length > 1){
			domain = keyValue.split("@")[1];
		}else if(keyValue.contains("\\")){
			domain = keyValue.split("\\\\")[0];
		}
		// When no domain is found, nothing is sent.
		if(!TextUtils.isEmpty(domain)){
			accountAdd.sendBackCorrectConfig(keyValue, domain, hostAuthRecv, hostAuthSend);
		}
	}
	
	/**
	 * @param setupdata
	 * @return email domain e.g. xxx@qq.com return qq.com
	 */
	public static String getDomain(SetupData setupdata){
		String s = "";
		try {
			String address =setupdata.getAccount().mEmailAddress;
			String login = setupdata.getAccount().mHostAuthRecv.mLogin;
			// Tries the account address, then the receive login, then the receive server name,
			// where "imap.qq.com" gives "qq.com" and a name with no dot comes back whole because
			// indexOf returns -1 and substring starts at 0. Any exception, such as a missing
			// receive HostAuth, leaves the result empty.
			if(address != null && (address.split("@").length > 1)){
				 s = address.split("@")[1];
			}else if(login != null && (login.split("@").length > 1)){
				s = login.split("@")[1];
			}else{
				String ser = setupdata.getAccount().mHostAuthRecv.mAddress;
				int i =ser.indexOf(".");
				s = ser.substring(i+1, ser.length());
			}
		} catch (Exception e) {
		}
		return s;
	}
	
	public static String getProtocol(SetupData setupdata){
		// "imap" is returned only when reading the protocol throws; a null protocol is returned as
		// null.
		String s = "imap";
		try {
			s =setupdata.getAccount().mHostAuthRecv.mProtocol;
		} catch (Exception e) {
		}
		return s;
	}
	
	public static void setRediectAddress(Bundle bundle, Account mAccount) {
		try {
			String redirectAddress = bundle.getString("validate_redirect_address", null);
			int redirectAddressPort = bundle.getInt("validate_redirect_address_port", -1);
			// Both keys must be present and the port positive; a missing port reads as -1 and
			// leaves the receive server unchanged.
			if (redirectAddress != null && redirectAddressPort > 0) {
				mAccount.mHostAuthRecv.mAddress = redirectAddress;
				mAccount.mHostAuthRecv.mPort = redirectAddressPort;
			}
		} catch (Exception e) {
		} 
	}
}
