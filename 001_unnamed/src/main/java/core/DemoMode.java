package core;

public enum DemoMode {
	DISABLED,
	DEMO_PATCH,
	DEMO_HQ_FLATTEN,
	VIRTUAL,
	AUGMENT
}
