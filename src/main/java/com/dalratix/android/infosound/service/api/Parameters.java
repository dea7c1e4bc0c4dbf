/*
 * Groups the int and String constants of the service API into nested static classes, each naming
 * one kind of value: error and result codes, states, carrier frequencies, content type names and
 * intent strings. The constants are compile-time values read statically, so callers never need an
 * instance. Each nested class still has a constructor that takes a Parameters and stores it in a
 * package-private field. The same int means different things in different groups (0 is ERROR_NON
 * in some and a SUCCESS code in others), so the qualifying class name decides what a constant
 * means.
 */
package com.dalratix.android.infosound.service.api;

public class Parameters {
    /**
     * Codes 0 to 6 with 0 for no error; SUCCESS_INVALID_TOKEN (6) and INVALID_TOKEN (1) are
     * separate codes, so a test for one never matches the other.
     */
    public static class ActivationError {
        public static final int ACTIVATION_ERROR_NON = 0;
        public static final int ACTIVATION_ERROR_INVALID_TOKEN = 1;
        public static final int ACTIVATION_ERROR_NETWORK = 2;
        public static final int ACTIVATION_ERROR_INVALID_PACKAGE = 3;
        public static final int ACTIVATION_ERROR_CANCELLED = 4;
        public static final int ACTIVATION_ERROR_UNSUPPORTED_CLIENT = 5;
        public static final int ACTIVATION_ERROR_SUCCESS_INVALID_TOKEN = 6;
        /**
         * Set from the constructor argument without a null check, so it may be null; every nested
         * class below stores its owner the same way.
         */
        final Parameters owner;

        public ActivationError(final Parameters owner) {
            this.owner = owner;
        }
    }

    /**
     * Where cached data is imported from, numbered 0 to 2.
     */
    public static class CacheImportSource {
        public static final int SOURCE_LOCAL = 0;
        public static final int SOURCE_SERVER = 1;
        public static final int SOURCE_ACCOUSTIC = 2;
        final Parameters owner;

        public CacheImportSource(final Parameters owner) {
            this.owner = owner;
        }
    }

    /**
     * Each value is the frequency in hertz written in its name; declaration order is not sorted by
     * frequency.
     */
    public static class CarrierFreq {
        public static final int CARRIER_18667HZ = 18667;
        public static final int CARRIER_20000HZ = 20000;
        public static final int CARRIER_16000HZ = 16000;
        final Parameters owner;

        public CarrierFreq(final Parameters owner) {
            this.owner = owner;
        }
    }

    /**
     * Why something ended: 0 for a normal end, then timeout and error.
     */
    public static class Cause {
        public static final int CAUSE_NORMAL = 0;
        public static final int CAUSE_TIMEOUT = 1;
        public static final int CAUSE_ERROR = 2;
        final Parameters owner;

        public Cause(final Parameters owner) {
            this.owner = owner;
        }
    }

    /**
     * As Strings these match another value under String.equals only with identical spelling and
     * case, so "URLMessage" does not equal "UrlMessage".
     */
    public static class ContentDetailType {
        public static final String DETAIL_TYPE_MOUNTERELEMENT = "MounterElement";
        public static final String DETAIL_TYPE_STAMPELEMENT = "StampElement";
        public static final String DETAIL_TYPE_PREFETCHMESSAGE = "PrefetchMessage";
        public static final String DETAIL_TYPE_PREVIEWMESSAGE = "PreviewMessage";
        public static final String DETAIL_TYPE_RELATIONMESSAGE = "RelationMessage";
        public static final String DETAIL_TYPE_URLMESSAGE = "URLMessage";
        public static final String DETAIL_TYPE_GIFTMESSAGE = "GiftMessage";
        public static final String DETAIL_TYPE_STAMPBOOKMESSAGE = "StampBookMessage";
        public static final String DETAIL_TYPE_STAMPMESSAGE = "StampMessage";
        public static final String DETAIL_TYPE_CACHEIMPORTMESSAGE = "CacheImportMessage";
        final Parameters owner;

        public ContentDetailType(final Parameters owner) {
            this.owner = owner;
        }
    }

    /**
     * Numbered from 1, so an int left at its default 0 matches none of these.
     */
    public static class ContentUpdateParam {
        public static final int CONTENT_UPDATE_NEVER = 1;
        public static final int CONTENT_UPDATE_IF_NECESSARY = 2;
        public static final int CONTENT_UPDATE_FORCED = 3;
        final Parameters owner;

        public ContentUpdateParam(final Parameters owner) {
            this.owner = owner;
        }
    }

    /**
     * One extension name; like the detail types it must match exactly as a string.
     */
    public static class ContentUrlExtensionType {
        public static final String EXTENSION_TYPE_BROADCASTERS = "BroadcastersExtension";
        final Parameters owner;

        public ContentUrlExtensionType(final Parameters owner) {
            this.owner = owner;
        }
    }

    /**
     * Two decoders numbered 0 and 1.
     */
    public static class DecoderType {
        public static final int DECODER_ADSS2 = 0;
        public static final int DECODER_OOK = 1;
        final Parameters owner;

        public DecoderType(final Parameters owner) {
            this.owner = owner;
        }
    }

    /**
     * Numbered from 1, so 0 is not a valid novelty value.
     */
    public static class DetectedContentNovelty {
        public static final int NOVELTY_BECOME_LATEST = 1;
        public static final int NOVELTY_ALREADY_LATEST = 2;
        final Parameters owner;

        public DetectedContentNovelty(final Parameters owner) {
            this.owner = owner;
        }
    }

    /**
     * Shares 0 and 1 with RecordingError, so an int alone cannot tell which group's error it came
     * from.
     */
    public static class DetectingError {
        public static final int ERROR_NON = 0;
        public static final int ERROR_INIT = 1;
        final Parameters owner;

        public DetectingError(final Parameters owner) {
            this.owner = owner;
        }
    }

    /**
     * Inherits every ErrorType constant, so ERROR_CANCEL is 8 through either class name; the
     * constructor passes owner to super and also keeps it in owner2, so both fields always hold
     * the same reference.
     */
    public static class EerrorType extends ErrorType {
        final Parameters owner2;

        public EerrorType(final Parameters owner) {
            super(owner);
            this.owner2 = owner;
        }
    }

    /**
     * Contiguous codes 0 to 8 with 0 for no error.
     */
    public static class ErrorType {
        public static final int ERROR_NON = 0;
        public static final int ERROR_INVALID_ID = 1;
        public static final int ERROR_RECORDING = 2;
        public static final int ERROR_DETECTING = 3;
        public static final int ERROR_DECODING = 4;
        public static final int ERROR_SERVER_CONNECT = 5;
        public static final int ERROR_CONTENT = 6;
        public static final int ERROR_FILTERING = 7;
        public static final int ERROR_CANCEL = 8;
        final Parameters owner;

        public ErrorType(final Parameters owner) {
            this.owner = owner;
        }
    }

    /**
     * FILTER_FLAG_NEW_ONLY and FILTER_FLAG_ONLY_NEW_TAG are both 2, so a received 2 matches both
     * names; FILTER_FLAG_ALL is 3, which equals 1 | 2, while FILTER_FLAG_ONLY_NEW_CONTENT is the
     * separate bit 4.
     */
    public static class EventFilterParam {
        public static final int FILTER_FLAG_NON = 1;
        public static final int FILTER_FLAG_NEW_ONLY = 2;
        public static final int FILTER_FLAG_ALL = 3;
        public static final int FILTER_FLAG_ONLY_NEW_TAG = 2;
        public static final int FILTER_FLAG_ONLY_NEW_CONTENT = 4;
        final Parameters owner;

        public EventFilterParam(final Parameters owner) {
            this.owner = owner;
        }
    }

    /**
     * UNKNOWN is 0, the default of an int field, so a level that was never assigned reads as
     * unknown.
     */
    public static class InfoSecurityLevel {
        public static final int SECURITY_LEVEL_UNKNOWN = 0;
        public static final int SECURITY_LEVEL_HIGH = 1;
        public static final int SECURITY_LEVEL_LOW = 2;
        final Parameters owner;

        public InfoSecurityLevel(final Parameters owner) {
            this.owner = owner;
        }
    }

    /**
     * Within Parameters the simple name Intent refers to this nested class; ACTION_SERVICE_BIND
     * and CLASSNAME_INFOSOUNDSERVICE hold the same string.
     */
    public static class Intent {
        public static final String ACTION_SEND_CONTENTINFO = "com.dalratix.android.infosoundservice.intent.action.SEND_CONTENTINFO";
        public static final String EXTRA_CONTENT_ID = "com.dalratix.android.infosoundservice.intent.extra.CONTENT_ID";
        public static final String EXTRA_CONTENT_INFO_RESULT = "com.dalratix.android.infosoundservice.intent.extra.CONTENT_INFO_RESULT";
        public static final String ACTION_SERVICE_BIND = "com.dalratix.android.infosound.service.InfosoundService";
        public static final String PACKAGENAME_INFOSOUNDSERVICE = "com.dalratix.android.infosound.service";
        public static final String CLASSNAME_INFOSOUNDSERVICE = "com.dalratix.android.infosound.service.InfosoundService";
        final Parameters owner;

        public Intent(final Parameters owner) {
            this.owner = owner;
        }
    }

    /**
     * Uses 0 for no error, like the other error groups.
     */
    public static class RecordingError {
        public static final int ERROR_NON = 0;
        public static final int ERROR_INIT = 1;
        public static final int ERROR_RECORDING = 2;
        final Parameters owner;

        public RecordingError(final Parameters owner) {
            this.owner = owner;
        }
    }

    /**
     * Two states, with STOP as 0.
     */
    public static class ResolveState {
        public static final int STOP = 0;
        public static final int RESOLVING = 1;
        final Parameters owner;

        public ResolveState(final Parameters owner) {
            this.owner = owner;
        }
    }

    /**
     * Unlike InfoSecurityLevel, UNKNOWN here is the last value, 3, while 0 means no scrambling.
     */
    public static class ScrambleType {
        public static final int SCRAMBLE_TYPE_NONE = 0;
        public static final int SCRAMBLE_TYPE_COMMON = 1;
        public static final int SCRAMBLE_TYPE_TIME_SHIFT = 2;
        public static final int SCRAMBLE_TYPE_UNKNOWN = 3;
        final Parameters owner;

        public ScrambleType(final Parameters owner) {
            this.owner = owner;
        }
    }

    /**
     * Values are distinct powers of two, so they can be OR'ed into one int without overlap: 1 | 4
     * gives 5 for server list plus client list, and 5 & 2 is 0, showing no token.
     */
    public static class ServerDataType {
        public static final int SERVER_DATA_TYPE_SERVER_LIST = 1;
        public static final int SERVER_DATA_TYPE_SERVER_TOKEN = 2;
        public static final int SERVER_DATA_TYPE_CLIENT_LIST = 4;
        final Parameters owner;

        public ServerDataType(final Parameters owner) {
            this.owner = owner;
        }
    }

    /**
     * Numbered from 1, so 0 is not a valid service state.
     */
    public static class ServiceState {
        public static final int SERVICESTATE_IDLE = 1;
        public static final int SERVICESTATE_RECORDING = 2;
        public static final int SERVICESTATE_DETECTING_DATA = 3;
        final Parameters owner;

        public ServiceState(final Parameters owner) {
            this.owner = owner;
        }
    }

    /**
     * Success is 0 here, while 0 means no error in the error groups.
     */
    public static class UpdateClientListResult {
        public static final int CLIENTLIST_UPDATE_SUCCESS = 0;
        public static final int CLIENTLIST_UPDATE_FAILED = 1;
        final Parameters owner;

        public UpdateClientListResult(final Parameters owner) {
            this.owner = owner;
        }
    }

    /**
     * Codes 0 to 2 mean the same as in UpdateServerTokenResult, but 3 differs: already updated
     * here, invalid token there.
     */
    public static class UpdateServerListResult {
        public static final int SERVERLIST_UPDATE_SUCCESS = 0;
        public static final int SERVERLIST_UPDATE_FAILED = 1;
        public static final int SERVERLIST_UPDATE_CANCELLED = 2;
        public static final int SERVERLIST_UPDATE_ALREADY_UPDATED = 3;
        final Parameters owner;

        public UpdateServerListResult(final Parameters owner) {
            this.owner = owner;
        }
    }

    /**
     * Code 3 reports an invalid token, separate from a general failure (1).
     */
    public static class UpdateServerTokenResult {
        public static final int SERVERTOKEN_UPDATE_SUCCESS = 0;
        public static final int SERVERTOKEN_UPDATE_FAILED = 1;
        public static final int SERVERTOKEN_UPDATE_CANCELLED = 2;
        public static final int SERVERTOKEN_UPDATE_INVALID_TOKEN = 3;
        final Parameters owner;

        public UpdateServerTokenResult(final Parameters owner) {
            this.owner = owner;
        }
    }

    /**
     * Three outcomes of a client check, with 0 for supported.
     */
    public static class VerifiedClientResult {
        public static final int VERIFIED_CLIENT_SUPPORTED = 0;
        public static final int VERIFIED_CLIENT_UNSUPPORTED = 1;
        public static final int VERIFIED_CLIENT_UNKNOWN = 2;
        final Parameters owner;

        public VerifiedClientResult(final Parameters owner) {
            this.owner = owner;
        }
    }
}
