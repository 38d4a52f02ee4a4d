/*
 * Nine plain constants with no fields; ordinals follow declaration order.
 */
package app.common.constant;

public enum  SignupStep {

    NONE, BEGINNING, INITIALIZED,  REMAIN_GROUP_LICENSE, REMAIN_GROUP_CARD, GROUP_REQUESTED, REMAIN_GROUP, LICENSE_REGISTERED, CARD_REGISTERED;

    
}
