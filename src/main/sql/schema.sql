-- Tables the app reads and writes in the desktop program's SQL Server database (schema dbo).
-- Every column is one that the app's SQL names. Plain T-SQL: run it once against an empty
-- database (the file is UTF-8, e.g. sqlcmd -f 65001 -i schema.sql). The test stand-in
-- (stubs/standin/TdsServer.java) runs the same file on H2.

-- Users: Giris logs in by k_sifre alone, Acilis shows k_adsoyad.
CREATE TABLE dbo.KULLANICI (
    k_id      INT           NOT NULL PRIMARY KEY,
    k_adsoyad NVARCHAR(100) NULL,
    k_sifre   NVARCHAR(50)  NULL
);

-- Customer accounts. c_bakiye is the running balance the app rewrites after each movement.
CREATE TABLE dbo.CARILER (
    c_id          INT IDENTITY(1,1) NOT NULL PRIMARY KEY,
    c_tarih       DATETIME      NULL,
    c_unvan       NVARCHAR(150) NULL,
    c_tel         NVARCHAR(50)  NULL,
    c_mail        NVARCHAR(100) NULL,
    c_adres       NVARCHAR(250) NULL,
    c_vergi_daire NVARCHAR(100) NULL,
    c_vergi_no    NVARCHAR(50)  NULL,
    c_bakiye      FLOAT         NULL,
    c_kullanici   INT           NULL,
    c_not         NVARCHAR(MAX) NULL
);

-- Payments and charges per account (ch_cari = CARILER.c_id).
CREATE TABLE dbo.CARI_HAREKETLER (
    ch_id         INT IDENTITY(1,1) NOT NULL PRIMARY KEY,
    ch_tarih      DATETIME      NULL,
    ch_cari       INT           NULL,
    ch_odeme_tipi INT           NULL,
    ch_ucret      FLOAT         NULL,
    ch_aciklama   NVARCHAR(250) NULL,
    ch_tip        INT           NULL,
    ch_kullanici  INT           NULL
);

-- Stock cards. st_resim1..5 hold picture paths (or data) written by the desktop program too.
CREATE TABLE dbo.STOK (
    st_id          INT IDENTITY(1,1) NOT NULL PRIMARY KEY,
    st_tarih       DATETIME      NULL,
    st_kodu        NVARCHAR(50)  NULL,
    st_barkod      NVARCHAR(50)  NULL,
    st_adi         NVARCHAR(150) NULL,
    st_adet        INT           NULL,
    st_ana         INT           NULL,
    st_alt_1       INT           NULL,
    st_alt_2       INT           NULL,
    st_alt_3       INT           NULL,
    st_alt_4       INT           NULL,
    st_alt_5       INT           NULL,
    st_alt_6       INT           NULL,
    st_fiyat_alis  FLOAT         NULL,
    st_fiyat_satis FLOAT         NULL,
    st_resim1      NVARCHAR(MAX) NULL,
    st_resim2      NVARCHAR(MAX) NULL,
    st_resim3      NVARCHAR(MAX) NULL,
    st_resim4      NVARCHAR(MAX) NULL,
    st_resim5      NVARCHAR(MAX) NULL,
    st_aciklama    NVARCHAR(MAX) NULL
);

-- Sale lines. sts_aktif = 1 marks the open basket; closing a sale sets it to 0.
CREATE TABLE dbo.SATIS_HAREKETLERI (
    sts_id       INT IDENTITY(1,1) NOT NULL PRIMARY KEY,
    sts_tarih    DATETIME      NULL,
    sts_stok_id  INT           NULL,
    sts_adet     INT           NULL,
    sts_fiyat    FLOAT         NULL,
    sts_tutar    FLOAT         NULL,
    sts_aktif    BIT           NULL,
    sts_aciklama NVARCHAR(250) NULL,
    sts_cari     INT           NULL
);

-- The cash sale books onto this account, found by its title.
INSERT INTO dbo.CARILER (c_tarih, c_unvan, c_tel, c_mail, c_adres, c_vergi_daire, c_vergi_no, c_bakiye, c_not)
VALUES (GETDATE(), N'PEŞİN CARİ', N'', N'', N'', N'', N'', 0, N'');
