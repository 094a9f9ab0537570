// Stand-in for the Gism analytics SDK (UC/Alibaba, not served by any registry): event builders, only the members the SDK calls.
package com.gism.sdk;

public class GismEventBuilder {

    public static class GismEvent {
    }

    public static RegisterEventBuilder onRegisterEvent() {
        return new RegisterEventBuilder();
    }

    public static PayEventBuilder onPayEvent() {
        return new PayEventBuilder();
    }

    public static class RegisterEventBuilder {
        public RegisterEventBuilder isRegisterSuccess(boolean success) {
            return this;
        }

        public RegisterEventBuilder registerType(String type) {
            return this;
        }

        public GismEvent build() {
            return new GismEvent();
        }
    }

    public static class PayEventBuilder {
        public PayEventBuilder isPaySuccess(boolean success) {
            return this;
        }

        public PayEventBuilder payAmount(float amount) {
            return this;
        }

        public GismEvent build() {
            return new GismEvent();
        }
    }
}
