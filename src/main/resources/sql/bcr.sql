-- 网银登录信息分录：U盾可登录的银行账户
create table t_bcr_bankudset_entry (
    fentryid bigint primary key,
    fid bigint not null,
    facctbankid bigint not null
);
