/*
 * Checks the row types SettingExtrasAdapter produces for given counts of cards and spots. Blank
 * CreditCard and Spot objects are used, so only the list sizes matter. Each card and each spot
 * adds one row, and in both cases the licence, add-card, add-spot and RF rows appear. Zero cards
 * and zero spots give four rows; two cards and one spot give seven.
 */
package kr.co.priratra.neivee.control.profile;

import static org.junit.Assert.assertArrayEquals;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import kr.co.priratra.neivee.models.CreditCard;
import kr.co.priratra.neivee.models.Spot;

@RunWith(RobolectricTestRunner.class)
public class SettingExtrasAdapterTest {
    /**
     * Builds the adapter with null for its last two arguments and reads getItemViewType for every
     * position from 0 to getItemCount minus 1.
     */
    private static int[] types(int cards, int spots) {
        ArrayList<CreditCard> cardList = new ArrayList<>();
        ArrayList<Spot> spotList = new ArrayList<>();
        for (int i = 0; i < cards; i++) cardList.add(new CreditCard());
        for (int i = 0; i < spots; i++) spotList.add(new Spot());
        SettingExtrasAdapter adapter = new SettingExtrasAdapter(cardList, spotList, null, null);
        int[] types = new int[adapter.getItemCount()];
        Arrays.setAll(types, adapter::getItemViewType);
        return types;
    }

    @Test
    public void theRowsFollowTheLicenceCardsAddCardSpotsAddSpotRfOrder() {
        assertArrayEquals(new int[] {SettingExtrasAdapter.TYPE_LICENSE, SettingExtrasAdapter.TYPE_CARD_EMPTY,
                SettingExtrasAdapter.TYPE_GROUP_EMPTY, SettingExtrasAdapter.TYPE_RF}, types(0, 0));
        assertArrayEquals(new int[] {SettingExtrasAdapter.TYPE_LICENSE, SettingExtrasAdapter.TYPE_CARD,
                SettingExtrasAdapter.TYPE_CARD, SettingExtrasAdapter.TYPE_CARD_EMPTY, SettingExtrasAdapter.TYPE_GROUP,
                SettingExtrasAdapter.TYPE_GROUP_EMPTY, SettingExtrasAdapter.TYPE_RF}, types(2, 1));
    }
}
