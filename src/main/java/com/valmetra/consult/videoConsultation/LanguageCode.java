/*
 * A fixed set of three language codes: en, es and zh.
 */
package com.valmetra.consult.videoConsultation;

public enum LanguageCode {
    en,
    es,
    zh
}
