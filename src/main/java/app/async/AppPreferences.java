/*
 * Stores and reads the signed-in user's data in preferences: profile, auth, reservation, default
 * card, card session, spot cards and Firebase expiry are kept as JSON encrypted with the inherited
 * encryptToHex, while account names stay plain JSON. Most get methods read through PreferenceStore
 * and return null when the value is missing or decrypts to empty text. Each observe method watches
 * the same key through Prefs and maps those cases to an empty model instead. Update helpers read
 * the stored User, change one field and write it back through saveUser. logout overwrites the
 * session values with empty ones and clears linked service identities.
 */
package app.async;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.crashlytics.android.Crashlytics;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.auth.FirebaseAuth;
import com.squareup.phrase.Phrase;
import com.dordavel.channel.plugin.android.ChannelIO;

import com.f2prateek.rx.preferences2.Preference;

import io.reactivex.Observable;

import app.common.constant.TimeConstants;
import app.prefs.PreferenceStore;
import app.prefs.Prefs;
import app.util.common.AppUtils;

import java.util.ArrayList;
import java.util.List;

import kr.co.priratra.neivee.R;
import kr.co.priratra.neivee.control.App;
import kr.co.priratra.neivee.control.service.FirebaseInstIdClearJob;
import kr.co.priratra.neivee.models.AppDevice;
import kr.co.priratra.neivee.models.Auth;
import kr.co.priratra.neivee.models.Credit;
import kr.co.priratra.neivee.models.CreditCard;
import kr.co.priratra.neivee.models.FbExpire;
import kr.co.priratra.neivee.models.Guide;
import kr.co.priratra.neivee.models.Like;
import kr.co.priratra.neivee.models.Model;
import kr.co.priratra.neivee.models.Reservation;
import kr.co.priratra.neivee.models.RfcardSession;
import kr.co.priratra.neivee.models.Setting;
import kr.co.priratra.neivee.models.Spot;
import kr.co.priratra.neivee.models.SpotBindCard;
import kr.co.priratra.neivee.models.StringList;
import kr.co.priratra.neivee.models.User;
import kr.co.priratra.neivee.models.response.Account;

public class AppPreferences extends StringCrypto {

  /**
   * Decodes the stored profile: returns null when the key is empty or decryption gives an empty
   * string, otherwise the parsed User. The read-modify-write helpers below start from this call
   * and return without saving when it gives null.
   */
  public static User getUser() {
    String json = PreferenceStore.getInstance().get(App.appContext.getString(R.string.hkey_profile));
    if (!TextUtils.isEmpty(json)) {
      json = decrypt(json); // 인코딩된 문자열임.
      if (!TextUtils.isEmpty(json))
        return Model.fromJson2(json, User.class);
    }
    return null;
  }

  /**
   * -1 marks a missing profile, since no stored user means no id to return.
   */
  public static long getUserId() {
    User user = getUser();
    return user != null ? user.id : -1;
  }

  /**
   * Emits the stored value now and again on each later write to the key; cache() shares one
   * upstream and replays past values to later subscribers. Missing or undecryptable values become
   * an empty User instead of null, since RxJava 2 rejects null items from map.
   */
  public static Observable<User> observeUser() {
    Preference<String> cache = Prefs.get(App.appContext).getString(App.appContext.getString(R.string.hkey_profile), "");
    return cache.asObservable().cache().map(item -> {
      if (!TextUtils.isEmpty(item)) {
        item = decrypt(item); // 인코딩된 문자열임.
        if (!TextUtils.isEmpty(item))
          return Model.fromJson2(item, User.class);
      }
      return new User();
    });
  }

  /**
   * Writes the profile encrypted, then records its account_id in the account name list. A null
   * user, empty JSON or empty ciphertext calls ChannelIO.shutdown and returns before either write,
   * leaving the previously stored profile in place.
   */
  public static void saveUser(User user) {
    if (user == null) {
      ChannelIO.shutdown();
      return;
    }
    String json = Model.toJson2(user, User.class);
    if (TextUtils.isEmpty(json)) {
      ChannelIO.shutdown();  // 연결 끊기.
      return;
    }
    String s = encryptToHex(json); // 암호화해서 저장.
    if (TextUtils.isEmpty(s)) {
      ChannelIO.shutdown();  // 연결 끊기.
      return;
    }
    Prefs.get(App.appContext).getString(App.appContext.getString(R.string.hkey_profile)).set(s);

    // 로그인 회원정보가 있으면 계정 목록을 저장한다.
    StringList blist = getAccountNames();
    // Covers a null result from getAccountNames; an empty key already yields a new list there.
    if (blist == null) { // 처음 저장.
      blist = new StringList();
    }
    // 추가
    if (!TextUtils.isEmpty(user.account_id)) {
      blist.addUnique(user.account_id);
    }
    setAccountNames(blist);
  }

  /**
   * Sets the expiry to ts plus TimeConstants.HOUR, counted from ts and not from the stored expiry,
   * so any earlier expires value is simply overwritten. With nothing stored it starts from a new
   * FbExpire(0L).
   */
  public static void extendFbExpire(long ts) {
    FbExpire expire = getFbExpire();
    if (expire == null) {
      expire = new FbExpire(0L);
    }
    // 1시간 연장.
    expire.expires = ts + TimeConstants.HOUR;
    saveFbExpire(expire);
  }

  /**
   * Same decode path as getUser, for the auth key; null means nothing is stored or decryption
   * produced empty text.
   */
  public static Auth getAuth() {
    String json = PreferenceStore.getInstance().get(App.appContext.getString(R.string.hkey_auth));
    if (!TextUtils.isEmpty(json)) {
      json = decrypt(json); // 인코딩된 문자열임.
      if (!TextUtils.isEmpty(json))
        return Model.fromJson2(json, Auth.class);
    }
    return null;
  }

  /**
   * Like observeUser, but for the auth key; empty or undecryptable values become a new Auth.
   */
  public static Observable<Auth> observeAuth() {
    Preference<String> cache = Prefs.get(App.appContext).getString(App.appContext.getString(R.string.hkey_auth), "");
    return cache.asObservable().cache().map(item -> {
      if (!TextUtils.isEmpty(item)) {
        item = decrypt(item); // 인코딩된 문자열임.
        if (!TextUtils.isEmpty(item))
          return Model.fromJson2(item, Auth.class);
      }
      return new Auth();
    });
  }

  /**
   * Null when no profile is stored; otherwise the profile's car_likes field, which may itself be
   * null.
   */
  public static List<Like> getCarLikes() {
    User user = getUser();
    return user != null ? user.car_likes : null;
  }

  /**
   * Replaces the stored session with the given account: inviter cleared, auth and user written,
   * reservation reset. A null account writes an empty Auth and User instead. saveAuth runs before
   * saveUser, so a user that fails to encode still leaves the new auth stored.
   */
  public static void saveAccount(Context context, Account account) {
    // 추천인 해제
    saveInviter(null);
    // 인증정보, 사용자정보 저장
    saveAuth(account != null ? account.auth : new Auth());
    saveUser(account != null ? account.user : new User());
    // 예약정보 지우기
    saveReservation(new Reservation());

    // 에뮬레이터 조작 로그인
    if (AppUtils.isEmulator() && account != null) {
      CharSequence message = Phrase.from(context, R.string.report_msg_running_emulator_signin)
      .put(context.getString(R.string.report_key_user_id), String.valueOf(account.user.id))
      .put(context.getString(R.string.report_key_msg), AppUtils.buildDescription())
      .format();
      Crashlytics.logException(new Exception(message.toString()));
    }
  }

  /**
   * 저장된 인증, 사용자, 예약, 카드 정보 등을 초기화하고 연동 서비스의 사용자 정보를 해제한다.
   */
  public static void logout() {
    // Empty models are written instead of keys being removed, so observers of these keys receive
    // an empty value.
    saveAuth(new Auth());
    saveUser(new User());
    saveSelectedSpot(0L);
    saveInviter(null);
    clearReservation();
    clearCreditCard();
    saveAlarmRead(0L);
    AppHelper.saveDevice(new AppDevice());
    // App.analytics can be null, in which case only the analytics reset is skipped; Crashlytics,
    // Firebase Auth and the remaining steps run regardless.
    FirebaseAnalytics analytics = App.analytics;
    if (analytics != null) {
      analytics.setUserId(null);
      App.analytics.resetAnalyticsData();
    }
    Crashlytics.setUserIdentifier(null);
    Crashlytics.setUserName(null);
    Crashlytics.setUserEmail(null);
    FirebaseAuth.getInstance().signOut();
    FirebaseInstIdClearJob.enqueue(App.appContext, new Intent());
    saveFbExpire(new FbExpire(0L));
    ChannelIO.shutdown();
  }

  /**
   * Account names are stored as plain JSON, not encrypted; an empty key gives a new empty list.
   */
  public static StringList getAccountNames() {
    String json = PreferenceStore.getInstance().get(App.appContext.getString(R.string.hkey_account_names));
    if (!TextUtils.isEmpty(json)) {
      return Model.fromJson2(json, StringList.class);
    }
    return new StringList();
  }

  /**
   * Overwrites the whole list, so callers read, modify and pass the full list back, as saveUser
   * does.
   */
  public static void setAccountNames(StringList blist) {
    String json = Model.toJson2(blist, StringList.class);
    Prefs.get(App.appContext).getString(App.appContext.getString(R.string.hkey_account_names)).set(json);
  }


  /**
   * Unlike saveUser and saveAuth, writes without checking for empty JSON or empty ciphertext.
   */
  public static void saveReservation(Reservation reservation) {
    String s = encryptToHex(Model.toJson2(reservation, Reservation.class));
    Prefs.get(App.appContext).getString(App.appContext.getString(R.string.hkey_current_reservation)).set(s);
  }

  /**
   * Null when nothing is stored or decryption gives empty text; observeReservation maps the same
   * cases to a new Reservation.
   */
  public static Reservation getReservation() {
    String s = PreferenceStore.getInstance().get(App.appContext.getString(R.string.hkey_current_reservation));
    if (!TextUtils.isEmpty(s)) {
      s = decrypt(s);
      if (!TextUtils.isEmpty(s))
        return Model.fromJson2(s, Reservation.class);
    }
    return null;
  }

  public static Observable<Reservation> observeReservation() {
    Preference<String> cache = Prefs.get(App.appContext).getString(App.appContext.getString(R.string.hkey_current_reservation), "");
    return cache.asObservable().cache().map(item -> {
      if (!TextUtils.isEmpty(item)) {
        item = decrypt(item); // 인코딩된 문자열임.
        if (!TextUtils.isEmpty(item))
          return Model.fromJson2(item, Reservation.class);
      }
      return new Reservation();
    });
  }

  /**
   * Writes an empty Reservation instead of removing the key, so observeReservation emits a fresh
   * empty value.
   */
  public static void clearReservation() {
    saveReservation(new Reservation());
  }

  /**
   * Null only when the key is empty or decrypts to empty text; after clearCreditCard the stored
   * empty CreditCard is returned parsed, not null.
   */
  public static CreditCard getDefaultCard() {
    String s = PreferenceStore.getInstance().get(App.appContext.getString(R.string.hkey_default_card));
    if (!TextUtils.isEmpty(s)) {
      s = decrypt(s);
      if (!TextUtils.isEmpty(s)) {
        return Model.fromJson2(s, CreditCard.class);
      }
    }
    return null;
  }

  public static void saveDefaultCard(CreditCard card) {
    String s = encryptToHex(Model.toJson2(card, CreditCard.class));
    Prefs.get(App.appContext).getString(App.appContext.getString(R.string.hkey_default_card)).set(s);
  }

  /**
   * Like observeReservation, for the default card key.
   */
  public static Observable<CreditCard> observeDefaultCard() {
    Preference<String> cache = Prefs.get(App.appContext).getString(App.appContext.getString(R.string.hkey_default_card), "");
    return cache.asObservable().cache().map(item -> {
      if (!TextUtils.isEmpty(item)) {
        item = decrypt(item); // 인코딩된 문자열임.
        if (!TextUtils.isEmpty(item))
          return Model.fromJson2(item, CreditCard.class);
      }
      return new CreditCard();
    });
  }

  public static void clearCreditCard() {
    saveDefaultCard(new CreditCard());
  }

  /**
   * Encrypted like the other values but written through PreferenceStore.put; saveAccount and
   * logout pass null here.
   */
  public static void saveInviter(String inviter) {
    // 암호화해서 저장.
    String s = encryptToHex(inviter);
    PreferenceStore.getInstance().put(App.appContext.getString(R.string.hkey_inviter), s);
  }

  /**
   * Decrypts whatever is stored without first checking for an empty value, unlike the other
   * readers.
   */
  public static String getInviter() {
    String s = PreferenceStore.getInstance().get(App.appContext.getString(R.string.hkey_inviter));
    return decrypt(s);
  }

  public static void saveRfcardSession(RfcardSession session) {
    // 저장
    String s = encryptToHex(Model.toJson2(session, RfcardSession.class));
    Prefs.get(App.appContext).getString(App.appContext.getString(R.string.hkey_rf_session)).set(s);
  }

  /**
   * Emits a new RfcardSession when the key is empty or decrypts to empty text.
   */
  public static Observable<RfcardSession> observeRfcardSession() {
    Preference<String> cache = Prefs.get(App.appContext).getString(App.appContext.getString(R.string.hkey_rf_session), "");
    return cache.asObservable().cache().map(item -> {
      if (!TextUtils.isEmpty(item)) {
        item = decrypt(item); // 인코딩된 문자열임.
        if (!TextUtils.isEmpty(item))
          return Model.fromJson2(item, RfcardSession.class);
      }
      return new RfcardSession();
    });
  }

  /**
   * Stores an empty session instead of removing the key, so observeRfcardSession emits it.
   */
  public static void clearRfcardSession() {
    saveRfcardSession(new RfcardSession());
  }

  /**
   * Accepts two stored forms: a value isJson recognises is parsed as is, anything else is
   * decrypted first. saveFbExpire writes only the encrypted form. Returns null when empty or when
   * decryption gives empty text.
   */
  public static FbExpire getFbExpire() {
    String json = PreferenceStore.getInstance().get(App.appContext.getString(R.string.hkey_fb_expires));
    if (!TextUtils.isEmpty(json)) {
      if (!StringCrypto.isJson(json)) {
        json = decrypt(json);
        if (!TextUtils.isEmpty(json)) {
          return Model.fromJson2(json, FbExpire.class);
        }
      } else {
        return Model.fromJson2(json, FbExpire.class);
      }
    }
    return null;
  }

  /**
   * Same two-form read as getFbExpire, for the tip key.
   */
  public static Guide getGuide() {
    String json = PreferenceStore.getInstance().get(App.appContext.getString(R.string.hkey_tip));
    if (!TextUtils.isEmpty(json)) {
      if (!StringCrypto.isJson(json)) {
        json = decrypt(json);
        if (!TextUtils.isEmpty(json)) {
          return Model.fromJson2(json, Guide.class);
        }
      } else {
        return Model.fromJson2(json, Guide.class);
      }
    }
    return null;
  }

  /**
   * Skips the write when encoding or encryption gives an empty string, keeping the previous
   * expiry.
   */
  public static void saveFbExpire(FbExpire expire) {
    String json = Model.toJson2(expire, FbExpire.class);
    if (TextUtils.isEmpty(json)) return;
    String s = encryptToHex(json); // 암호화해서 저장.
    if (TextUtils.isEmpty(s)) return;
    Prefs.get(App.appContext).getString(App.appContext.getString(R.string.hkey_fb_expires)).set(s);
  }

  /**
   * Copies credit.balance into the stored profile's kakeycash_balance; does nothing if either the
   * profile or credit is null.
   */
  public static void updateCreditBalance(Credit credit) {
    User user = getUser();
    if (user != null && credit != null) {
      user.kakeycash_balance = credit.balance;
      saveUser(user);
    }
  }

  public static void updateFirebaseToken(String firebase_token) {
    // 저장된 인증 정보의 파이어베이스 토큰을 업데이트한다.
    Auth auth = getAuth();
    // Skips when no auth is stored or it reports itself incomplete, so a token alone never creates
    // an auth record.
    if (auth == null || auth.isIncomplete()) return;
    auth.firebase_token = firebase_token;
    auth.isFbTokenRegistered = true; // 파이어베이스 토큰 등록 여부
    saveAuth(auth);
  }

  /**
   * Replaces the whole settings object on the stored profile; without a profile nothing is
   * written.
   */
  public static void saveSettings(Setting settings) {
    User user = getUser();
    if (user != null) {
      user.settings = settings;
      saveUser(user);
    }
  }

  /**
   * Clears both RF card fields together and saves; does nothing without a stored profile.
   */
  public static void clearRfcard() {
    User user = getUser();
    if (user != null) {
      user.rfcard_name = null;
      user.rfcard_serial = null;
      saveUser(user);
    }
  }

  /**
   * Sets proof on the first spot whose id matches. The profile is saved only when a match was
   * found, so an unknown spot_id leaves storage untouched.
   */
  public static void setSpotProof(long spot_id, String proof) {
    User user = getUser();
    if (user == null) return;
    if (user.spots == null) return;
    boolean update = false;
    for (Spot spot : user.spots) {
      if (spot.id == spot_id) {
        spot.proof = proof;
        update = true;
        break;
      }
    }
    if (update) {
      // 업데이트한다.
      saveUser(user);
    }
  }

  /**
   * Appends the spot unless the list already contains it by Spot.equals, creating the list when
   * absent. A missing profile, a logged-out user or a null spot causes no write.
   */
  public static void addSpot(Spot spot) {
    User user = getUser();
    if (user == null) return;
    if (user.isLoggedOut()) return;
    if (spot == null) return;
    if (user.spots == null) {
      List<Spot> spots = new ArrayList<>();
      spots.add(spot);
      user.spots = spots;
    } else {
      if (!user.spots.contains(spot)) {
        user.spots.add(spot);
      }
    }
    // 업데이트한다.
    saveUser(user);
  }

  /**
   * Same guards as saveUser but without ChannelIO.shutdown: null auth, empty JSON or empty
   * ciphertext all return silently.
   */
  public static void saveAuth(Auth auth) {
    if (auth == null) return;
    String json = Model.toJson2(auth, Auth.class);
    if (TextUtils.isEmpty(json)) return;
    String s = encryptToHex(json); // 암호화해서 저장.
    if (TextUtils.isEmpty(s)) return;
    Prefs.get(App.appContext).getString(App.appContext.getString(R.string.hkey_auth)).set(s);
  }

  /**
   * isUnpaid picks between two separate keys, so the paid and unpaid card lists never overwrite
   * each other.
   */
  public static void saveSpotBindCard(SpotBindCard cards, boolean isUnpaid) {
    String s = encryptToHex(Model.toJson2(cards, SpotBindCard.class));
    Prefs.get(App.appContext).getString(App.appContext.getString(isUnpaid ? R.string.hkey_spot_cards_unpaid : R.string.hkey_spot_cards)).set(s);
  }

  /**
   * Reads the key chosen by isUnpaid; null when empty or when decryption gives empty text.
   */
  public static SpotBindCard getSpotBindCard(boolean isUnpaid) {
    String s = PreferenceStore.getInstance().get(App.appContext.getString(isUnpaid ? R.string.hkey_spot_cards_unpaid :
        R.string.hkey_spot_cards));
    if (!TextUtils.isEmpty(s)) {
      s = decrypt(s);
      if (!TextUtils.isEmpty(s)) {
        return Model.fromJson2(s, SpotBindCard.class);
      }
    }
    return null;
  }

  public static Observable<SpotBindCard> observeSpotBindCard(boolean isUnpaid) {
    Preference<String> cache = Prefs.get(App.appContext).getString(App.appContext.getString(isUnpaid ? R.string.hkey_spot_cards_unpaid :
        R.string.hkey_spot_cards), "");
    return cache.asObservable().cache().map(item -> {
      if (!TextUtils.isEmpty(item)) {
        item = decrypt(item); // 인코딩된 문자열임.
        if (!TextUtils.isEmpty(item))
          return Model.fromJson2(item, SpotBindCard.class);
      }
      return new SpotBindCard();
    });
  }

  /**
   * The id is stored as its decimal string, encrypted; logout stores 0 here.
   */
  public static void saveSelectedSpot(long spot_id) {
    String value = String.valueOf(spot_id);
    // 인코딩해서 저장
    String s = encryptToHex(value);
    PreferenceStore.getInstance().put(App.appContext.getString(R.string.hkey_selected_spot), s);
  }

  /**
   * Same encoding as saveSelectedSpot, for a timestamp; logout resets it to 0.
   */
  public static void saveAlarmRead(long ts) {
    String value = String.valueOf(ts), s = encryptToHex(value);
    PreferenceStore.getInstance().put(App.appContext.getString(R.string.hkey_alarm_read), s);
  }

  /**
   * Returns 0 when there is no profile, no spots, or the first entry is null; only index 0 is
   * considered.
   */
  public static long getFirstSpotId() {
    User user = getUser();
    if (user == null) return 0;
    if (user.spots == null || user.spots.isEmpty()) return 0;
    return user.spots.get(0) != null ? user.spots.get(0).id : 0;
  }

  /**
   * Handles three stored forms: a plain comma list ("12,34" gives [12, 34]), one plain number ("7"
   * gives [7]), or anything else, which is decrypted and then split. A bad item stops parsing but
   * keeps the ids read before it: "12,,34" gives [12], because the empty item fails
   * Long.parseLong.
   */
  public static List<Long> getReadNoticeIds() {
    List<Long> ids = new ArrayList<>();
    String value = PreferenceStore.getInstance().get(App.appContext.getString(R.string.hkey_notices_read));
    if (!TextUtils.isEmpty(value)) {
      if (value.contains(",")) { // 2개 이상의 공지사항을 담고 있다.
        try {
          // String.split drops trailing empty strings, so "12," still gives [12].
          String[] split = value.split(",");
          for (String item : split) {
            ids.add(Long.parseLong(item));
          }
        } catch (NumberFormatException e) {
          e.printStackTrace();
        }
      } else if (value.matches("\\d+")) { // 1개의 공지사항을 담고 있다.
        ids.add(Long.parseLong(value));
      } else { // 암호화된 문자열
        value = decrypt(value);
        if (!TextUtils.isEmpty(value)) {
          try {
            String[] split = value.split(",");
            for (String item : split) {
              ids.add(Long.parseLong(item));
            }
          } catch (NumberFormatException e) {
            e.printStackTrace();
          }
        }
      }
    }
    return ids;
  }
}
