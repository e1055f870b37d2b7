package unnamed;

/** The survey values a scan record shows as columns. */
public enum SurveyField implements Attribute<ScanRecord, Object> {
	/**
	 * The declaration order gives each field's ordinal.
	 */
	SURVEY_NAME,
	EDF_PALIER,
	EDF_CNPE,
	EDF_TRANCHE,
	EDF_BATIMENT,
	EDF_PLANCHER,
	EDF_LOCAL,
	EDF_INDEX,
	EDF_NIVEAU,
	EDF_DED,
	EDF_DATESCAN,
	SCANNER_MODEL,
	PRODUCER_NAME
}
