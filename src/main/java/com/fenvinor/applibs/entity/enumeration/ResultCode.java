/*
 * Lists outcomes of device, task, upgrade, file, project and system operations. The constants hold
 * no numbers of their own, so their only built-in number is ordinal(), which changes when
 * constants are inserted or reordered.
 */
package com.fenvinor.applibs.entity.enumeration;

public enum ResultCode
{
	Success,

	UnknownError,

	
	DeviceForbidden,

	
	DeviceOccupied,

	
	DeviceNotExist,

	
	TimeMalformed,

	
	KeyError,

	
	KeyNotMatch,

	
	DeviceNotRegistered,

	
	EventIDNotExist,

	
	UnrecognizedTask,

	
	TaskContentError,


	TaskProcessingError,

	
	UpgradedVersionTooLow,

	
	FileCanNotExtract,

	
	FileChecksumError,

	
	DeviceLackSpace,

	
	UpgradeFail,

	
	FirewareFormatError,




	FileNotFound,

	FileReadError,

	FileDeleteFailed,

	FileCreateFailed,

	FileWriteFailed,

	FileCloseFailed,

	FileOpenFailed,

	XmlFormatError,

	DownloadFileFailed,

	ProjectFileNotFound,

	ProjectFileFormatError,

	Message_ProjectMergerError,

	InvalidParam,

	SystemError,

	MemoryError,

	TooManyTimesToRetry,

	CallPatchProjectError,

	DatabaseError,

	UserNotExist,

	InternalError,

	PPPoEModulNotFound,

	DeviceSetTimeError,

	SwitchSetError,

	sc_ts_overTryTimes,

	WIFINOTCONNECTED,

	TIMESWITCH_GETERROR,

	ScreenParameterSetError,

	VirtualDevice,

	xuanze_files,

	/**
	 * Adding new constants after this one leaves every existing ordinal unchanged.
	 */
	SimpleColorSendProgram
}
