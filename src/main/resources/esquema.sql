-- Firebird 3 schema of the tables the Audesp module reads and writes (applied by criar-banco.sh).

create table CONTABIL_ORGAO (
    ID_ORGAO varchar(10) not null primary key,
    ID_TRIBUNAL integer,
    ID_SIAFI integer,
    NOME varchar(200),
    BRASAO blob sub_type 0,
    CIDADE varchar(100),
    ESTADO varchar(2)
);

create table CONTABIL_PLANO_CONTA (
    ID_REGPLANO integer not null primary key,
    ID_PARENTE integer,
    ID_PLANO varchar(20),
    NIVEL integer,
    NATUREZA varchar(1),
    NOME varchar(200),
    SISTEMA varchar(1)
);

create table CONTABIL_RAZAO (
    ID_REGPLANO integer,
    ID_ORGAO varchar(10),
    ID_EXERCICIO integer,
    MES integer,
    VL_DEBITO numeric(15,2),
    VL_CREDITO numeric(15,2)
);

create table CONTABIL_TRIBUNAL_ARQUIVO (
    HORARIO timestamp not null,
    DESCRICAO varchar(60) not null,
    DOCUMENTO blob sub_type 0,
    ID_ORGAO varchar(10),
    ID_EXERCICIO integer,
    MES_REFERENCIA integer,
    OBSERVACAO varchar(1000),
    COMPACTADO varchar(1),
    REMOVIDO varchar(1),
    primary key (HORARIO, DESCRICAO)
);

create table CONTABIL_TRIBUNAL_EXPORTADO (
    ID_LANCTO integer not null primary key,
    ID_ORGAO varchar(10),
    ID_EXERCICIO integer,
    MES integer,
    DOCUMENTO varchar(30),
    ID varchar(200),
    DADOS blob sub_type text,
    TIPO varchar(10)
);

create table PPA (
    ID_PPA integer not null primary key,
    ANO1 integer,
    ANO2 integer,
    ANO3 integer,
    ANO4 integer,
    NUMERO_LEGISLACAO varchar(20),
    DATA_PUBLICACAO date,
    DATA_VIGENCIA date,
    MODALIDADE varchar(20),
    TIPO_LEGISLACAO varchar(20)
);

create table PPA_PROGRAMA (
    ID_PPA integer not null,
    ID_PROGRAMA varchar(10) not null,
    ID_REGFUNCAO integer not null,
    NOME varchar(200),
    primary key (ID_PPA, ID_PROGRAMA, ID_REGFUNCAO)
);

create table PPA_META (
    ID_META integer not null primary key,
    ID_PPA integer,
    ID_PROGRAMA varchar(10),
    ID_REGFUNCAO integer,
    JUSTIFICA varchar(4000),
    OBJETIVO varchar(4000)
);

create table PPA_INDICADOR (
    ID_INDICADOR integer not null primary key,
    ID_META integer,
    NOME varchar(200),
    UND_MEDIDA varchar(50),
    RECENTE varchar(30),
    FUTURO varchar(30),
    PREV_ANO1 varchar(30),
    PREV_ANO2 varchar(30),
    PREV_ANO3 varchar(30),
    PREV_ANO4 varchar(30)
);

create table PPA_PROJETO (
    ID_PROJETO varchar(10) not null,
    ID_ORGAO varchar(10) not null,
    ID_PPA integer not null,
    NOME varchar(200),
    primary key (ID_PROJETO, ID_ORGAO, ID_PPA)
);

create table PPA_UNIDADE (
    ID_UNIDADE integer not null,
    ID_PPA integer not null,
    ID_PARENTE integer,
    ID_TRIBUNAL integer,
    ID_ORGAO varchar(10),
    primary key (ID_UNIDADE, ID_PPA)
);

create table PPA_ACAO (
    ID_META integer,
    ID_PPA integer,
    ID_ORGAO varchar(10),
    ID_PROJETO varchar(10),
    ID_UNIDADE integer,
    ID_INDICADOR integer,
    PREV_ANO1 varchar(30),
    PREV_ANO2 varchar(30),
    PREV_ANO3 varchar(30),
    PREV_ANO4 varchar(30),
    META_ANO1 numeric(15,2),
    META_ANO2 numeric(15,2),
    META_ANO3 numeric(15,2),
    META_ANO4 numeric(15,2)
);

create table PPA_FONTE (
    ID_PPA integer,
    ID_REGRECEITA integer,
    DIRETA1 numeric(15,2),
    DIRETA2 numeric(15,2),
    DIRETA3 numeric(15,2),
    DIRETA4 numeric(15,2),
    INDIRETA1 numeric(15,2),
    INDIRETA2 numeric(15,2),
    INDIRETA3 numeric(15,2),
    INDIRETA4 numeric(15,2)
);

create table PPA_DEMONSTRATIVO (
    DESCRICAO varchar(200),
    TIPO varchar(10),
    VALOR1 numeric(15,2)
);

create table CONTABIL_FUNCAO (
    ID_REGFUNCAO integer not null primary key,
    ID_PARENTE integer,
    ID_FUNCAO varchar(10)
);

create table CONTABIL_RECEITA (
    ID_REGRECEITA integer not null primary key,
    ID_PARENTE integer,
    ID_RECEITA varchar(20),
    NIVEL integer
);

create table CONTABIL_DESPESA (
    ID_REGDESPESA integer not null primary key,
    ID_PARENTE integer,
    ID_DESPESA varchar(20)
);

create table CONTABIL_UNIDADE (
    ID_UNIDADE integer not null,
    ID_EXERCICIO integer not null,
    ID_PARENTE integer,
    ID_TRIBUNAL integer,
    primary key (ID_UNIDADE, ID_EXERCICIO)
);

create table CONTABIL_FICHA_DESPESA (
    ID_FICHA integer not null,
    ID_ORGAO varchar(10) not null,
    ID_EXERCICIO integer not null,
    ID_UNIDADE integer,
    ID_REGFUNCAO integer,
    ID_REGDESPESA integer,
    ID_PROGRAMA varchar(10),
    ID_PROJETO varchar(10),
    ID_RECURSO varchar(10),
    ID_APLICACAO varchar(10),
    VL_ORCADA numeric(15,2),
    TIPO_FICHA varchar(1),
    primary key (ID_FICHA, ID_ORGAO, ID_EXERCICIO)
);

create table CONTABIL_FICHA_RECEITA (
    ID_ORGAO varchar(10),
    ID_EXERCICIO integer,
    ID_REGRECEITA integer,
    ID_APLICACAO varchar(10),
    VL_ORCADA numeric(15,2),
    TIPO_FICHA varchar(1)
);

create table CONTABIL_TIPO_CREDITO (
    ID_TIPOCRED integer not null primary key,
    NOME varchar(100)
);

create table CONTABIL_DECRETO (
    ID_DECRETO varchar(10) not null,
    ID_ORGAO varchar(10) not null,
    ID_EXERCICIO integer not null,
    ID_TIPOCRED integer not null,
    CREDITO_ADICIONAL integer not null,
    ID_LEI varchar(10) not null,
    DATA date,
    OBSERVACAO varchar(1000),
    primary key (ID_DECRETO, ID_ORGAO, ID_EXERCICIO, ID_TIPOCRED, CREDITO_ADICIONAL, ID_LEI)
);

create table CONTABIL_CREDITO (
    ID_CREDITO integer not null primary key,
    ID_FICHA integer,
    ID_ORGAO varchar(10),
    ID_EXERCICIO integer,
    ID_DECRETO varchar(10),
    ID_TIPOCRED integer,
    CREDITO_ADICIONAL integer,
    ID_LEI varchar(10),
    DATA date,
    VALOR numeric(15,2)
);

create table CONTABIL_DIARIO (
    ID_LANCTO integer,
    TIPO varchar(3),
    ID_ORGAO varchar(10),
    ID_EXERCICIO integer,
    MES integer,
    DATA date,
    ID_DEVEDORA integer,
    ID_CREDORA integer,
    VALOR numeric(15,2),
    ID_RECURSO varchar(10),
    ID_APLICACAO varchar(10),
    ID_RECEITA varchar(20),
    ID_CONTA integer,
    ID_ORGAO_CONTA varchar(10),
    ID_CONTA_DEST integer,
    ID_ORGAO_CONTA_DEST varchar(10),
    ID_FICHA integer,
    ID_EXERCICIO_FICHA integer,
    ID_REGEMPENHO integer,
    ID_FORNECEDOR integer,
    ID_CONVENIO varchar(10)
);

create table CONTABIL_BANCO (
    ID_BANCO integer not null primary key,
    COD_BANCO varchar(10),
    NOME varchar(100)
);

create table CONTABIL_CONTA (
    ID_CONTA integer not null,
    ID_ORGAO varchar(10) not null,
    ID_BANCO integer,
    AGENCIA varchar(20),
    DIGITO_AGENCIA varchar(2),
    AGENCIA_NOME varchar(100),
    NUMERO varchar(30),
    DIGITO_CONTA varchar(2),
    TIPO_CONTA varchar(20),
    NOME varchar(100),
    ID_RECURSO varchar(10),
    COMP_CADASTRO timestamp,
    COMP_ALTERACAO timestamp,
    primary key (ID_CONTA, ID_ORGAO)
);

create table FORNECEDOR (
    ID_FORNECEDOR integer not null,
    ID_ORGAO varchar(10) not null,
    ID_TIPO integer,
    CPF_CNPJ varchar(20),
    NOME varchar(200),
    ENDERECO varchar(200),
    NUMERO varchar(20),
    BAIRRO varchar(100),
    CIDADE varchar(100),
    ESTADO varchar(2),
    CEP varchar(10),
    FONE_DDD varchar(5),
    FONE varchar(20),
    CREDOR varchar(1),
    ID_BANCO integer,
    BANCO_AGENCIA varchar(20),
    BANCO_CONTA varchar(30),
    COMP_CADASTRO timestamp,
    COMP_ALTERACAO timestamp,
    primary key (ID_FORNECEDOR, ID_ORGAO)
);

create table CONTABIL_EMPENHO (
    ID_REGEMPENHO integer not null primary key,
    ID_EMPENHO integer,
    NUMERO integer,
    ID_EXERCICIO integer,
    ID_ORGAO varchar(10),
    TIPO_DESPESA varchar(3),
    DATA date,
    ID_FICHA integer,
    ID_FORNECEDOR integer,
    ID_CONVENIO varchar(10),
    ID_CONTRATO varchar(20),
    ID_PROCESSO varchar(30),
    HISTORICO varchar(4000),
    COMP_CADASTRO timestamp,
    COMP_ALTERACAO timestamp
);

create table CONTABIL_PAGAMENTO (
    ID_REGEMPENHO integer,
    DATA date,
    ANULACAO varchar(1)
);

create table CONTABIL_VARIACAO (
    ID_VARIACAO integer not null primary key,
    ID_EMPENHO integer,
    ANO integer,
    ID_ORGAO varchar(10),
    DATA date,
    ID_CONTRATO varchar(20)
);

create table CONTABIL_ABERTURA (
    ID_ABERTURA integer not null primary key,
    ID_CONTRATO varchar(20)
);

create table CONTABIL_LANCTO_RECEITA (
    ID_LANCTO integer not null,
    TIPO varchar(3) not null,
    ID_ORGAO varchar(10),
    DATA date,
    ID_CONVENIO varchar(10),
    ID_CONTRATO varchar(20),
    primary key (ID_LANCTO, TIPO)
);

create table CONTABIL_PREVISAO_RECEITA (
    ID_PREVISAO integer not null primary key,
    MES integer
);

create table CONTABIL_PREVISAO_DESPESA (
    ID_PREVISAO integer not null primary key,
    MES integer
);

create table CONTABIL_TRANSF_BANCARIA (
    ID_TRANSFERE integer not null primary key,
    ID_ORIGEM varchar(10),
    ID_DESTINO varchar(10),
    ID_EXERCICIO integer,
    DATA date
);

create table CONTABIL_PREVISAO_TRANSFERE (
    ID_TRANSFERE integer not null,
    TIPO_TRANSFERE varchar(3) not null,
    ID_CONCESSOR varchar(10),
    ID_RECEBEDOR varchar(10),
    MES integer,
    primary key (ID_TRANSFERE, TIPO_TRANSFERE)
);

create table CONTABIL_CONVENIO (
    ID_CONVENIO varchar(10) not null,
    ID_ORGAO varchar(10) not null,
    TIPO_CONVENIO varchar(20),
    CONVENENTE varchar(200),
    ID_APLICACAO varchar(10),
    ID_TIPO_FORNECEDOR integer,
    CPF_CNPJ varchar(20),
    TIPO_LEGISLACAO varchar(10),
    NUM_PROCESSO varchar(30),
    NUM_AUTORIZACAO varchar(30),
    FINALIDADE varchar(1000),
    DT_CONVENENTE date,
    DT_VIGENCIA_INICIAL date,
    DT_VIGENCIA_FINAL date,
    DT_QUITACAO date,
    COMP_CADASTRO timestamp,
    COMP_ALTERACAO timestamp,
    primary key (ID_CONVENIO, ID_ORGAO)
);

create table CONTABIL_CONTRATO (
    ID_CONTRATO varchar(20) not null primary key,
    ID_CONTRATACAO integer,
    ID_PROCESSO varchar(30),
    OBJETO varchar(1000),
    VALOR_CALCAO numeric(15,2),
    DT_INICIO date,
    DT_TERMINO date
);

create table CONTABIL_RECURSO (
    ID_RECURSO varchar(10),
    DESDOBRAMENTO varchar(4),
    NIVEL integer,
    NOME varchar(200)
);

-- AUDESP_* were views in the host system; here they are plain tables.
create table AUDESP_PRE_EMPENHO (
    ID_ORGAO varchar(10),
    ID_EXERCICIO integer,
    MES integer,
    VALOR numeric(15,2),
    NATUREZA_DEBITO varchar(1),
    NATUREZA_CREDITO varchar(1),
    ID_REGPLANO_DEBITO integer,
    ID_REGPLANO_CREDITO integer,
    ID_PLANO_DEBITO varchar(20),
    ID_PLANO_CREDITO varchar(20),
    ID_TRIBUNAL integer,
    UE integer,
    UO integer,
    ID_RECURSO varchar(10),
    ID_APLICACAO varchar(10),
    FUNCAO varchar(10),
    SUBFUNCAO varchar(10),
    ID_REGFUNCAO integer,
    ID_REGSUBFUNC integer,
    ID_DESPESA varchar(20),
    ID_REGDESPESA integer,
    ID_PROGRAMA varchar(10),
    ID_PROJETO varchar(10),
    ID_FICHA integer,
    ID_PROCESSO varchar(30),
    ID_COMPRA integer,
    DATA date
);

create table AUDESP_DOTACAO_UTILIZADA (
    ID_ORGAO varchar(10),
    ID_EXERCICIO integer,
    MES integer,
    VALOR numeric(15,2),
    NATUREZA_DEBITO varchar(1),
    NATUREZA_CREDITO varchar(1),
    ID_PLANO_DEBITO varchar(20),
    ID_PLANO_CREDITO varchar(20),
    ID_TRIBUNAL integer,
    UE integer,
    UO integer,
    ID_RECURSO varchar(10),
    ID_APLICACAO varchar(10),
    FUNCAO varchar(10),
    SUBFUNCAO varchar(10),
    ID_DESPESA varchar(20),
    ID_PROGRAMA varchar(10),
    ID_PROJETO varchar(10)
);

create table AUDESP_DOTACAO_ORCAMENTARIA (
    ID_ORGAO varchar(10),
    ID_EXERCICIO integer,
    MES integer,
    VALOR numeric(15,2),
    NATUREZA_DEBITO varchar(1),
    NATUREZA_CREDITO varchar(1),
    ID_REGPLANO_DEBITO integer,
    ID_REGPLANO_CREDITO integer,
    ID_PLANO_DEBITO varchar(20),
    ID_PLANO_CREDITO varchar(20),
    ID_TRIBUNAL integer,
    UE integer,
    UO integer,
    ID_RECURSO varchar(10),
    ID_APLICACAO varchar(10),
    FUNCAO varchar(10),
    SUBFUNCAO varchar(10),
    ID_DESPESA varchar(20),
    ID_PROGRAMA varchar(10),
    ID_PROJETO varchar(10)
);

create table AUDESP_CREDOR_FORNECEDOR (
    ID_ORGAO varchar(10),
    ID_EXERCICIO integer,
    MES integer,
    VALOR numeric(15,2),
    NATUREZA_DEBITO varchar(1),
    NATUREZA_CREDITO varchar(1),
    ID_REGPLANO_DEBITO integer,
    ID_REGPLANO_CREDITO integer,
    ID_PLANO_DEBITO varchar(20),
    ID_PLANO_CREDITO varchar(20),
    ID_TRIBUNAL integer,
    ID_LANCTO integer,
    TIPO varchar(3),
    ID_TIPO integer,
    CPF_CNPJ varchar(20)
);

create table AUDESP_EMISSAO_EMPENHO (
    ID_ORGAO varchar(10),
    ID_EXERCICIO integer,
    MES integer,
    VALOR numeric(15,2),
    NATUREZA_DEBITO varchar(1),
    NATUREZA_CREDITO varchar(1),
    ID_REGPLANO_DEBITO integer,
    ID_REGPLANO_CREDITO integer,
    ID_PLANO_DEBITO varchar(20),
    ID_PLANO_CREDITO varchar(20),
    ID_TRIBUNAL integer,
    UE integer,
    UO integer,
    ID_RECURSO varchar(10),
    ID_APLICACAO varchar(10),
    FUNCAO varchar(10),
    SUBFUNCAO varchar(10),
    ID_REGFUNCAO integer,
    ID_REGSUBFUNC integer,
    ID_DESPESA varchar(20),
    ID_REGDESPESA integer,
    ID_PROGRAMA varchar(10),
    ID_PROJETO varchar(10),
    ID_REGEMPENHO integer,
    ID_EMPENHO integer,
    ID_EXERCICIO_EMPENHO integer,
    TIPO varchar(1),
    TIPO_EMPENHO varchar(20),
    ID_FORNECEDOR integer,
    ID_TIPO integer,
    CPF_CNPJ varchar(20),
    ID_LICITACAO varchar(20),
    ID_MODALIDADE integer,
    DATA date
);

create table AUDESP_VENCIMENTO_EMPENHO (
    ID_ORGAO varchar(10),
    ID_EXERCICIO integer,
    MES integer,
    VALOR numeric(15,2),
    NATUREZA_DEBITO varchar(1),
    NATUREZA_CREDITO varchar(1),
    ID_PLANO_DEBITO varchar(20),
    ID_PLANO_CREDITO varchar(20),
    ID_TRIBUNAL integer,
    UE integer,
    UO integer,
    ID_EMPENHO integer,
    ID_EXERCICIO_EMPENHO integer,
    VENCIMENTO date
);

create table AUDESP_IRP_NAO_PROCESSADO (
    ID_ORGAO varchar(10),
    ID_EXERCICIO integer,
    MES integer,
    VALOR numeric(15,2),
    NATUREZA_DEBITO varchar(1),
    NATUREZA_CREDITO varchar(1),
    ID_REGPLANO_DEBITO integer,
    ID_REGPLANO_CREDITO integer,
    ID_PLANO_DEBITO varchar(20),
    ID_PLANO_CREDITO varchar(20),
    ID_TRIBUNAL integer,
    UE integer,
    UO integer,
    ID_EMPENHO integer,
    ANO integer,
    DATA date
);

create table AUDESP_PAGTO_EMPENHO (
    ID_ORGAO varchar(10),
    ID_EXERCICIO integer,
    MES integer,
    VALOR numeric(15,2),
    NATUREZA_DEBITO varchar(1),
    NATUREZA_CREDITO varchar(1),
    ID_REGPLANO_DEBITO integer,
    ID_REGPLANO_CREDITO integer,
    ID_PLANO_DEBITO varchar(20),
    ID_PLANO_CREDITO varchar(20),
    ID_TRIBUNAL integer,
    UE integer,
    UO integer,
    ID_EMPENHO integer,
    ID_EXERCICIO_EMPENHO integer,
    DATA date
);

create table AUDESP_EMPENHO_EMITIDO (
    ID_ORGAO varchar(10),
    ID_EXERCICIO integer,
    MES integer,
    VALOR numeric(15,2),
    NATUREZA_DEBITO varchar(1),
    NATUREZA_CREDITO varchar(1),
    ID_REGPLANO_DEBITO integer,
    ID_REGPLANO_CREDITO integer,
    ID_PLANO_DEBITO varchar(20),
    ID_PLANO_CREDITO varchar(20),
    ID_TRIBUNAL integer,
    UE integer,
    UO integer,
    ID_EMPENHO integer,
    ID_EXERCICIO_EMPENHO integer
);

create table AUDESP_LIQUIDACAO_EMPENHO (
    ID_ORGAO varchar(10),
    ID_EXERCICIO integer,
    MES integer,
    VALOR numeric(15,2),
    NATUREZA_DEBITO varchar(1),
    NATUREZA_CREDITO varchar(1),
    ID_REGPLANO_DEBITO integer,
    ID_REGPLANO_CREDITO integer,
    ID_PLANO_DEBITO varchar(20),
    ID_PLANO_CREDITO varchar(20),
    ID_TRIBUNAL integer,
    UE integer,
    UO integer,
    ID_EMPENHO integer,
    ID_EXERCICIO_EMPENHO integer,
    DATA date
);
