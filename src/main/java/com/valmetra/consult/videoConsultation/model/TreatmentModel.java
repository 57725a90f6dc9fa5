package com.valmetra.consult.videoConsultation.model;

import com.valmetra.consult.common.model.AttachmentFile;

/**
 * A treatment-plan file of a consultation summary; same shape as {@link AttachmentFile}.
 */
public class TreatmentModel extends AttachmentFile {
}
