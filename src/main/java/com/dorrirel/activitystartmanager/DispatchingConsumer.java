/*
 * Single Consumer whose action is chosen by the kind code given at construction. Kind 0 appends
 * each accepted String to a StringJoiner, and any other kind saves it to a RuleList. The target is
 * held as Object and cast on every call, so a kind that does not match its target fails with
 * ClassCastException in accept, not in the constructor.
 */
package com.dorrirel.activitystartmanager;

import app.rules.RuleList;
import util.StringDecoder;

import java.io.IOException;
import java.util.StringJoiner;
import java.util.function.Consumer;

public final class DispatchingConsumer implements Consumer {
    // 0 => StringJoiner, else RuleList
    public final int kind;
    public final Object target;

    public DispatchingConsumer(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void accept(Object object) {
        switch (kind) {
            case 0: {
                // target is StringJoiner; each string is added to it
                ((StringJoiner) target).add((String) object);
                return;
            }
            // Every nonzero kind lands here, not only 1.
            default: {
                // target is RuleList; attempt to save rule string
                RuleList ruleList = (RuleList) target;
                String text = (String) object;
                try {
                    ruleList.save(text);
                } catch (IOException e) {
                    StringDecoder.logError(
                            StringDecoder.decode(new byte[]{},
                                    new byte[]{}),
                            StringDecoder.decode(new byte[]{}, new byte[]{}),
                            e
                    );
                }
                return;
            }
        }
    }
}
