package unnamed;

public enum NameField
{
	NAME,
	COMMENT,
	CREATOR,
	DATE_CREATED
}
